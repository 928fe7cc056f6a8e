/*
 * Checks how Adjust is fed: tarckAdjust events and the activity's pause and resume.
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrackingTest extends FusionTestBase {

    @Test
    public void tarckAdjustSendsTheConfigTokenElseTheRawName() {
        start();
        activity.callExtMethod("tarckAdjust", "[\"level_up\"]");
        activity.callExtMethod("tarckAdjust", "[\"boss_killed\"]");
        // level_up goes out as the token levelup1, while boss_killed has no entry and goes out
        // under its own name.
        assertEquals(1, log("AdjustStub", "trackEvent token=levelup1 ").size());
        assertEquals(1, log("AdjustStub", "trackEvent token=boss_killed ").size());
    }

    @Test
    public void adjustPausesAndResumesWithTheActivity() {
        start();
        // Counts the onResume lines already logged by start(), so the check after resume() expects
        // exactly one more.
        int resumed = log("AdjustStub", "onResume").size();
        controller.pause();
        assertEquals(1, log("AdjustStub", "onPause").size());
        controller.resume();
        assertEquals(resumed + 1, log("AdjustStub", "onResume").size());
    }
}

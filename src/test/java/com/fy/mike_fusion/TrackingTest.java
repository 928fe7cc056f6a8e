package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrackingTest extends FusionTestBase {

    @Test
    public void tarckAdjustSendsTheConfigTokenElseTheRawName() {
        start();
        activity.callExtMethod("tarckAdjust", "[\"level_up\"]");
        activity.callExtMethod("tarckAdjust", "[\"boss_killed\"]");
        assertEquals(1, log("AdjustStub", "trackEvent token=levelup1 ").size());
        assertEquals(1, log("AdjustStub", "trackEvent token=boss_killed ").size());
    }

    @Test
    public void firstLoginTracksSignUpOnceToAdjustFirebaseAndFacebook() throws Exception {
        start();
        login();
        assertEquals(1, log("AdjustStub", "trackEvent token=signup01 ").size());
        assertEquals(1, log("FirebaseStub", "logEvent sign_up ").size());
        assertEquals(1, log("FacebookStub", "name=fb_mobile_complete_registration ").size());

        restart();
        login();
        assertTrue(log("AdjustStub", "token=signup01").isEmpty());
        assertTrue(log("FirebaseStub", "sign_up").isEmpty());
        assertTrue(log("FacebookStub", "fb_mobile_complete_registration").isEmpty());
    }

    @Test
    public void adjustPausesAndResumesWithTheActivity() {
        start();
        int resumed = log("AdjustStub", "onResume").size();
        controller.pause();
        assertEquals(1, log("AdjustStub", "onPause").size());
        controller.resume();
        assertEquals(resumed + 1, log("AdjustStub", "onResume").size());
    }
}

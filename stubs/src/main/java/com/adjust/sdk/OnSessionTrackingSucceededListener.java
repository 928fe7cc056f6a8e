/*
 * Stand-in for the Adjust SDK (not the real SDK): told when a session was tracked.
 */
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}

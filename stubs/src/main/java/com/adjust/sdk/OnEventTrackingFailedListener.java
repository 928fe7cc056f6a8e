/*
 * Stand-in for the Adjust SDK (not the real SDK): told when an event was rejected.
 */
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData);
}

/*
 * Stand-in for the Adjust SDK (not the real SDK): told when an event was tracked.
 */
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}

/*
 * Stand-in for the Adjust SDK (not the real SDK): what a tracked event reports.
 */
package com.adjust.sdk;

public class AdjustEventSuccess {
    public final String message;
    public final String eventToken;
    public final String callbackId;
    public final String adid;

    AdjustEventSuccess(String message, String eventToken, String callbackId, String adid) {
        this.message = message;
        this.eventToken = eventToken;
        this.callbackId = callbackId;
        this.adid = adid;
    }

    @Override
    public String toString() {
        return "Event Success msg:" + message + " eventToken:" + eventToken
                + " callbackId:" + callbackId + " adid:" + adid;
    }
}

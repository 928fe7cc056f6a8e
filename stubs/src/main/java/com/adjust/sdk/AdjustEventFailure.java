/*
 * Stand-in for the Adjust SDK (not the real SDK): what a rejected event reports.
 */
package com.adjust.sdk;

/**
 * Lacks the timestamp and jsonResponse fields of Adjust's class, and its fields are final.
 */
public class AdjustEventFailure {
    public final String message;
    public final String eventToken;
    public final String callbackId;
    public final String adid;
    public final boolean willRetry;

    AdjustEventFailure(String message, String eventToken, String callbackId, String adid, boolean willRetry) {
        this.message = message;
        this.eventToken = eventToken;
        this.callbackId = callbackId;
        this.adid = adid;
        this.willRetry = willRetry;
    }

    @Override
    public String toString() {
        return "Event Failure msg:" + message + " eventToken:" + eventToken
                + " callbackId:" + callbackId + " adid:" + adid + " willRetry:" + willRetry;
    }
}

/*
 * Stand-in for the Adjust SDK (not the real SDK): one event to track: its token, callback id and revenue.
 */
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;
    String callbackId;
    Double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "token=" + eventToken
                + " revenue=" + (revenue == null ? "none" : revenue + " " + currency)
                + " callbackId=" + callbackId;
    }
}

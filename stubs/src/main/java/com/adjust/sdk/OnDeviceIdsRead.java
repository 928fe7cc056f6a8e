/*
 * Stand-in for the Adjust SDK (not the real SDK): receives the Google advertising id read by Adjust.getGoogleAdId (null if unreadable).
 */
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}

/*
 * Stand-in for the Twitter Kit's Twitter (not the real SDK): initialize keeps the TwitterConfig;
 * TwitterAuthClient needs it (its constructor fails before initialize) and sends the consumer key
 * with each authorize. Logs with tag "TwitterStub".
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public final class Twitter {
    public static final String TAG = "TwitterStub";

    private static TwitterAuthConfig authConfig;

    private Twitter() {
    }

    public static synchronized void initialize(TwitterConfig config) {
        if (config.authConfig == null) {
            throw new IllegalArgumentException("TwitterConfig has no TwitterAuthConfig");
        }
        authConfig = config.authConfig;
        Log.d(TAG, "initialize package=" + config.context.getPackageName()
                + " consumerKey=" + authConfig.getConsumerKey());
    }

    public static synchronized TwitterAuthConfig getAuthConfig() {
        if (authConfig == null) {
            throw new IllegalStateException("Must initialize Twitter before using it");
        }
        return authConfig;
    }
}

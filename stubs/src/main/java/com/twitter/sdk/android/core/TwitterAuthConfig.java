/*
 * Stand-in for the Twitter Kit's TwitterAuthConfig (not the real SDK): the app's consumer key and
 * secret, given to Twitter.initialize through TwitterConfig.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}

/*
 * Stand-in for the Twitter Kit's TwitterAuthToken (not the real SDK): the OAuth token and secret of
 * a TwitterSession, from the authorize result Intent (see TwitterAuthClient).
 */
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}

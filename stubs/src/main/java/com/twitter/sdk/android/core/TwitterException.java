/*
 * Stand-in for the Twitter Kit's TwitterException (not the real SDK): why an authorize failed
 * (cancelled, or the "error" extra of its result Intent), always with a message.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}

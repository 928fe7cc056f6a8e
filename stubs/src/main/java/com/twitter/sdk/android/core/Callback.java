/*
 * Stand-in for the Twitter Kit's Callback (not the real SDK): the success / failure answer of
 * TwitterAuthClient.authorize, called from TwitterAuthClient.onActivityResult.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}

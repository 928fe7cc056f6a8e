/*
 * Stand-in for the Twitter Kit's TwitterAuthClient (not the real SDK): authorize starts an Activity
 * for result, Intent action ACTION_AUTHORIZE "com.twitter.sdk.stub.AUTHORIZE", request code
 * REQUEST_CODE 14001, extra "consumer_key" (String), and keeps the callback (the latest authorize
 * wins). onActivityResult with that request code parses the result Intent and answers the callback:
 *   String extra "error" -> failure(TwitterException(error)); RESULT_CANCELED or no Intent ->
 *   failure("authorize cancelled"); RESULT_OK with long extra "user_id", String extras
 *   "screen_name", "token", "secret" -> success(Result<TwitterSession>); missing fields -> failure.
 * Other request codes are ignored. Needs Twitter.initialize first. Logs with tag "TwitterStub".
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.stub.AUTHORIZE";
    public static final int REQUEST_CODE = 14001;
    public static final String EXTRA_CONSUMER_KEY = "consumer_key";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SCREEN_NAME = "screen_name";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SECRET = "secret";
    public static final String EXTRA_ERROR = "error";

    private final TwitterAuthConfig authConfig;
    private Callback<TwitterSession> pending;

    public TwitterAuthClient() {
        authConfig = Twitter.getAuthConfig();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra(EXTRA_CONSUMER_KEY, authConfig.getConsumerKey());
        Log.d(Twitter.TAG, "authorize");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            fail(callback, error);
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            fail(callback, "authorize cancelled");
        } else if (!data.hasExtra(EXTRA_USER_ID) || data.getStringExtra(EXTRA_SCREEN_NAME) == null
                || data.getStringExtra(EXTRA_TOKEN) == null || data.getStringExtra(EXTRA_SECRET) == null) {
            fail(callback, "authorize result has no session");
        } else {
            TwitterSession session = new TwitterSession(data.getLongExtra(EXTRA_USER_ID, 0),
                    data.getStringExtra(EXTRA_SCREEN_NAME),
                    new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_SECRET)));
            Log.d(Twitter.TAG, "authorize success userId=" + session.getUserId() + " name=" + session.getUserName());
            callback.success(new Result<>(session));
        }
    }

    private static void fail(Callback<TwitterSession> callback, String message) {
        Log.d(Twitter.TAG, "authorize failed: " + message);
        callback.failure(new TwitterException(message));
    }
}

/*
 * Stand-in for Google Play services' GoogleSignIn (not the real library): getClient makes a
 * GoogleSignInClient (see it for the sign-in Intent, action "com.google.android.gms.auth.stub.SIGN_IN";
 * the caller picks the request code). getSignedInAccountFromIntent parses the result Intent:
 *   int extra "error" -> failed Task with ApiException of that status code;
 *   String extras "id" (required), "display_name", "id_token" -> successful Task with the account;
 *   null Intent or no "id" -> failed Task with ApiException 12501 (sign-in cancelled).
 * Logs with tag "GoogleSignInStub".
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final String TAG = "GoogleSignInStub";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.d(TAG, "getClient");
        return new GoogleSignInClient(activity.getPackageName(), options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            int status = data.getIntExtra(EXTRA_ERROR, 0);
            Log.d(TAG, "sign-in failed status=" + status);
            return Task.forException(new ApiException(status, "sign-in failed"));
        }
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null) {
            Log.d(TAG, "sign-in cancelled");
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN));
        Log.d(TAG, "sign-in success id=" + id);
        return Task.forResult(account);
    }
}

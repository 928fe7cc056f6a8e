/*
 * Stand-in for Google Play services' GoogleSignInClient (not the real library): getSignInIntent
 * builds the Intent the caller starts for result (its own request code; 9001 in
 * KuGoogleLoginManager): action ACTION_SIGN_IN "com.google.android.gms.auth.stub.SIGN_IN", extras
 * "server_client_id" (String, from requestIdToken) and "request_email" (boolean). The result extras
 * are read by GoogleSignIn.getSignedInAccountFromIntent. signOut and revokeAccess keep no account here;
 * they log and finish successfully. Logs with tag "GoogleSignInStub".
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";

    private final String packageName;
    private final GoogleSignInOptions options;

    GoogleSignInClient(String packageName, GoogleSignInOptions options) {
        this.packageName = packageName;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        intent.putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
        Log.d(GoogleSignIn.TAG, "getSignInIntent serverClientId=" + options.serverClientId);
        return intent;
    }

    public Task<Void> signOut() {
        Log.d(GoogleSignIn.TAG, "signOut");
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        Log.d(GoogleSignIn.TAG, "revokeAccess");
        return Task.forResult(null);
    }

    @Override
    public String toString() {
        return "GoogleSignInClient{package=" + packageName + ", serverClientId=" + options.serverClientId
                + ", requestEmail=" + options.requestEmail + "}";
    }
}

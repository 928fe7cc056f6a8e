/*
 * Stand-in for the Facebook SDK's LoginManager (not the real SDK): logInWithReadPermissions starts
 * an Activity for result, Intent action ACTION_LOGIN "com.facebook.stub.LOGIN", request code
 * REQUEST_CODE 64256, extras "permissions" (ArrayList<String>) and "application_id" (String).
 * The result reaches the callback registered with registerCallback through
 * CallbackManager.onActivityResult and is parsed here:
 *   RESULT_OK with String extras "user_id" and "access_token" -> onSuccess(LoginResult), and the
 *   token becomes the current AccessToken; String extra "error" -> onError(FacebookAuthorizationException);
 *   RESULT_OK without user id or token -> onError(FacebookException); RESULT_CANCELED or no Intent -> onCancel.
 * logOut clears the current AccessToken. Logs with tag "FacebookStub".
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 64256;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_APPLICATION_ID = "application_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        intent.putExtra(EXTRA_APPLICATION_ID, FacebookSdk.getApplicationId());
        Log.d(FacebookSdk.TAG, "logInWithReadPermissions " + permissions);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logOut() {
        Log.d(FacebookSdk.TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            Log.d(FacebookSdk.TAG, "login error: " + error);
            callback.onError(new FacebookAuthorizationException(error));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            Log.d(FacebookSdk.TAG, "login cancelled");
            callback.onCancel();
        } else {
            String userId = data.getStringExtra(EXTRA_USER_ID);
            String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (userId == null || token == null) {
                Log.d(FacebookSdk.TAG, "login result without user id or token");
                callback.onError(new FacebookException("login result has no user id or access token"));
                return;
            }
            AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId);
            AccessToken.setCurrentAccessToken(accessToken);
            Log.d(FacebookSdk.TAG, "login success userId=" + userId);
            callback.onSuccess(new LoginResult(accessToken));
        }
    }
}

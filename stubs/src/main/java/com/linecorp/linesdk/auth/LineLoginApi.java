/*
 * Stand-in for the LINE SDK's LineLoginApi (not the real SDK): getLoginIntent builds the Intent the
 * caller starts for result (its own request code; 9002 in KuLineLoginManager): action ACTION_LOGIN
 * "com.linecorp.linesdk.stub.LOGIN", extras "channel_id" (String) and "scopes" (ArrayList<String>
 * of scope codes). getLoginResultFromIntent parses the result Intent:
 *   String extra "error" (message) -> the error named by String extra "response_code" (a
 *   LineApiResponseCode name other than SUCCESS; INTERNAL_ERROR when absent or unknown);
 *   String extras "user_id" and "access_token" -> SUCCESS with credential and profile;
 *   null Intent or no user id / token -> CANCEL. Failures carry a LineApiError with the message.
 * Logs with tag "LineStub".
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public final class LineLoginApi {
    static final String TAG = "LineStub";
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.stub.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_RESPONSE_CODE = "response_code";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putStringArrayListExtra(EXTRA_SCOPES, scopes);
        Log.d(TAG, "getLoginIntent channelId=" + channelId + " scopes=" + scopes);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            Log.d(TAG, "login cancelled: no result");
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("no login result"));
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            LineApiResponseCode code = errorCode(data.getStringExtra(EXTRA_RESPONSE_CODE));
            Log.d(TAG, "login failed " + code + ": " + error);
            return new LineLoginResult(code, null, null, new LineApiError(error));
        }
        String userId = data.getStringExtra(EXTRA_USER_ID);
        String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (userId == null || token == null) {
            Log.d(TAG, "login cancelled: no account in result");
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("login cancelled"));
        }
        Log.d(TAG, "login success userId=" + userId);
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineCredential(new LineAccessToken(token)), new LineProfile(userId), null);
    }

    private static LineApiResponseCode errorCode(String name) {
        for (LineApiResponseCode code : LineApiResponseCode.values()) {
            if (code != LineApiResponseCode.SUCCESS && code.name().equals(name)) {
                return code;
            }
        }
        return LineApiResponseCode.INTERNAL_ERROR;
    }
}

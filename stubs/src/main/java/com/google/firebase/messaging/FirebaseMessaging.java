/*
 * Stand-in for Firebase Cloud Messaging (not the real SDK): gives this install's device token.
 * The token is made once per install and kept in SharedPreferences ("firebase_messaging_stub",
 * key "token"). Logs with tag "FirebaseStub": "getToken <token>".
 */
package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseStub";

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    /** Throws IllegalStateException when FirebaseApp.initializeApp has not run, as the real one. */
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<String> getToken() {
        String token;
        synchronized (FirebaseMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences("firebase_messaging_stub", Context.MODE_PRIVATE);
            token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "").substring(0, 22)
                        + ":" + UUID.randomUUID().toString().replace("-", "")
                        + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).commit();
            }
        }
        Log.i(TAG, "getToken " + token);
        return Task.forResult(token);
    }
}

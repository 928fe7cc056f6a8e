/*
 * Stand-in for Firebase's FirebaseApp (not the real SDK): keeps the one default app, made by
 * initializeApp from the application context (one per Application, so a new Application, as in a
 * new test, gets a new app). FirebaseMessaging asks it for that app.
 * Logs with tag "FirebaseStub": "initializeApp <packageName>".
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static final String TAG = "FirebaseStub";

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Makes the default app on the first call; later calls give back the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        if (defaultApp == null || defaultApp.applicationContext != application) {
            defaultApp = new FirebaseApp(application);
            Log.i(TAG, "initializeApp " + context.getPackageName());
        }
        return defaultApp;
    }

    /** The default app; like the real one it throws when initializeApp has not run. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}

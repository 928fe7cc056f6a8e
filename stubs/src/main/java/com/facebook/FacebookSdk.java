/*
 * Stand-in for the Facebook SDK's FacebookSdk (not the real SDK): sdkInitialize keeps the
 * application context and calls its callback at once; the app id is read from the manifest
 * meta-data "com.facebook.sdk.ApplicationId", else from the string resource "facebook_app_id".
 * Debug and logging settings are kept and logged (tag "FacebookStub").
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    public static final String TAG = "FacebookStub";
    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    public interface InitializeCallback {
        void onInitialized();
    }

    private static Context applicationContext;
    private static String applicationId;
    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
        applicationContext = context.getApplicationContext();
        applicationId = readApplicationId(applicationContext);
        // A missing app id is only logged as null; the real SDK's sdkInitialize throws a
        // FacebookException when no app id is set.
        Log.d(TAG, "sdkInitialize applicationId=" + applicationId);
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        Log.d(TAG, "setIsDebugEnabled " + enabled);
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
        Log.d(TAG, "addLoggingBehavior " + behavior + " now " + loggingBehaviors + " debug=" + debugEnabled);
    }

    private static String readApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(APPLICATION_ID_PROPERTY) != null) {
                // The meta-data value is used as given, without the real SDK's removal of a
                // leading "fb" prefix.
                return String.valueOf(info.metaData.get(APPLICATION_ID_PROPERTY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info: " + e.getMessage());
        }
        int id = context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}

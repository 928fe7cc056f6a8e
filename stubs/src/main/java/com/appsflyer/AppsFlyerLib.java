/*
 * Stand-in for the AppsFlyer SDK (not the real SDK): logEvent records each event (name and
 * parameters, sorted by key) with tag "AppsFlyerStub": "logEvent <name> {key=value, ...}".
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class AppsFlyerLib {

    private static final String TAG = "AppsFlyerStub";
    private static AppsFlyerLib instance;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null ? new TreeMap<>() : new TreeMap<>(eventValues);
        Log.i(TAG, "logEvent " + eventName + " " + values);
    }
}

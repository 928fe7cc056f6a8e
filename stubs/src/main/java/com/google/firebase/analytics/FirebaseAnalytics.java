/*
 * Stand-in for Firebase Analytics (not the real SDK): logs the events and keeps the consent
 * given, with tag "FirebaseStub":
 *   "logEvent <name> <params>"  (params as Bundle key=value pairs in braces)
 *   "setConsent {TYPE=STATUS, ...}"  (the whole consent state after the change)
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseStub";

    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private static FirebaseAnalytics instance;
    private static Context instanceApplication;

    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);

    private FirebaseAnalytics() {
    }

    /** One instance per Application (a new Application, as in a new test, starts afresh). */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instanceApplication != application) {
            instance = new FirebaseAnalytics();
            instanceApplication = application;
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        Log.i(TAG, "logEvent " + name + " " + values);
    }

    /** Only the types in the map change; the others keep their earlier status. */
    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        String now;
        synchronized (this) {
            consent.putAll(consentSettings);
            now = consent.toString();
        }
        Log.i(TAG, "setConsent " + now);
    }
}

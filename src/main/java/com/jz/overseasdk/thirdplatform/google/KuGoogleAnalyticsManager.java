/*
 * Wraps Firebase Analytics for the SDK. init obtains the FirebaseAnalytics instance and marks the
 * manager ready, the consent methods push Firebase consent settings, and the track methods log
 * events. init must run before resetContent or setContent, because those use firebaseAnalytics
 * without checking initialized. The track methods instead skip silently until init has run.
 */
package com.jz.overseasdk.thirdplatform.google;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jz.overseasdk.thirdplatform.KuBaseManager;

import java.util.EnumMap;
import java.util.Map;

import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus;
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType;

public class KuGoogleAnalyticsManager extends KuBaseManager {

    public static KuGoogleAnalyticsManager instance;
    /**
     * Set only by init; it gates trackEvent and trackPayEvent.
     */
    private boolean initialized = false;
    private FirebaseAnalytics firebaseAnalytics;

    public static KuGoogleAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new KuGoogleAnalyticsManager();
        }
        return instance;
    }

    public void init(Context context) {
        printInfoLog("init");
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        initialized = true;
    }

    /**
     * Denies all four Firebase consent types in one setConsent call: analytics storage, ad
     * storage, ad user data and ad personalization.
     */
    public void resetContent() {

        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);

        consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
        firebaseAnalytics.setConsent(consent);
    }


    /**
     * Maps consent-manager statuses to Firebase ones type by type: only GRANTED becomes GRANTED
     * and any other status becomes DENIED. For example, with ANALYTICS_STORAGE GRANTED and the
     * other three not granted, analytics storage is granted and the three ad types are denied.
     * content must hold all four keys; a missing key makes get return null, and the equals call
     * then throws.
     */
    public void setContent(Map<ConsentType, ? extends ConsentStatus> content) {
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,
                content.get(ConsentType.ANALYTICS_STORAGE).equals(ConsentStatus.GRANTED) ?
                FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, content.get(ConsentType.AD_STORAGE).equals(ConsentStatus.GRANTED) ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA,
                content.get(ConsentType.AD_USER_DATA).equals(ConsentStatus.GRANTED) ?
                        FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, content.get(ConsentType.AD_PERSONALIZATION).equals(ConsentStatus.GRANTED) ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        firebaseAnalytics.setConsent(consent);
    }

    /**
     * Logs eventName with an empty parameter bundle; before init it does nothing.
     */
    public void trackEvent(Context context, String eventName, Map eventValues) {
        if (initialized) {
            Bundle params = new Bundle();
            firebaseAnalytics.logEvent(eventName, params);
        }
    }

    /**
     * Sends eventValue as a single string parameter stored under the literal key "eventName", and
     * uses eventName itself as the Firebase event name.
     */
    public void trackPayEvent(Context context, String eventName, String eventValue) {
        if (initialized) {
            Bundle params = new Bundle();
            params.putString("eventName", eventValue);
            firebaseAnalytics.logEvent(eventName, params);
        }
    }

    @Override
    public String setLogTag() {
        return "Google Analytics";
    }
}

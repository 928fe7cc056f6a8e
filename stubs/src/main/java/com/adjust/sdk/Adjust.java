/*
 * Stand-in for the Adjust SDK (not the real SDK): the static entry point. onCreate starts the SDK
 * and a session; the session assigns this install's adid (made once, kept in SharedPreferences
 * "adjust_stub", key "adid") and calls the session success listener on the main looper; getAdid
 * is null until then. trackEvent reports each event to the event success listener, or, for an
 * event without a token, to the failure listener; events made while paused wait for onResume
 * unless the config sends in background. Before onCreate, events are dropped.
 * Logs with tag "AdjustStub":
 *   "onCreate appToken=<t> environment=<e> logLevel=<l>"
 *   "session adid=<adid> callbackParams={k=v, ...}"
 *   "trackEvent token=<t> revenue=<amount currency|none> callbackId=<id>"
 *   "trackEvent rejected: missing event token ..." / "trackEvent dropped, call onCreate first: ..."
 *   "trackEvent queued while paused: ..."
 *   "trackThirdPartySharing enabled=<b> options={partner={k=v}}"
 *   "addSessionCallbackParameter <k>=<v>", "onPause", "onResume"
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Adjust {

    private static final String TAG = "AdjustStub";

    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();
    private static final List<AdjustEvent> waitingEvents = new ArrayList<>();
    private static AdjustConfig config;
    private static String adid;
    private static boolean paused;

    /** A new onCreate (a new process, or a new test) starts again with the new config. */
    public static void onCreate(AdjustConfig adjustConfig) {
        if (adjustConfig == null || TextUtils.isEmpty(adjustConfig.appToken)
                || TextUtils.isEmpty(adjustConfig.environment)) {
            Log.e(TAG, "onCreate: config not initialized correctly (app token and environment are required)");
            return;
        }
        config = adjustConfig;
        adid = null;
        paused = false;
        waitingEvents.clear();
        Log.i(TAG, "onCreate appToken=" + config.appToken + " environment=" + config.environment
                + " logLevel=" + config.logLevel);
        final AdjustConfig started = config;
        post(() -> startSession(started));
    }

    private static void startSession(AdjustConfig started) {
        SharedPreferences prefs = started.context.getSharedPreferences("adjust_stub", Context.MODE_PRIVATE);
        String kept = prefs.getString("adid", null);
        if (kept == null) {
            kept = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", kept).commit();
        }
        adid = kept;
        Log.i(TAG, "session adid=" + adid + " callbackParams=" + sessionCallbackParameters);
        if (started.onSessionTrackingSucceededListener != null) {
            started.onSessionTrackingSucceededListener.onFinishedSessionTrackingSucceeded(
                    new AdjustSessionSuccess("Session tracked", adid));
        }
    }

    public static String getAdid() {
        return adid;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            Log.e(TAG, "addSessionCallbackParameter rejected: empty key or value (" + key + "=" + value + ")");
            return;
        }
        sessionCallbackParameters.put(key, value);
        Log.i(TAG, "addSessionCallbackParameter " + key + "=" + value);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "trackEvent dropped, call onCreate first: " + event);
            return;
        }
        if (TextUtils.isEmpty(event.eventToken)) {
            Log.e(TAG, "trackEvent rejected: missing event token " + event);
            final AdjustConfig current = config;
            post(() -> {
                if (current.onEventTrackingFailedListener != null) {
                    current.onEventTrackingFailedListener.onFinishedEventTrackingFailed(new AdjustEventFailure(
                            "Missing event token", event.eventToken, event.callbackId, adid, false));
                }
            });
            return;
        }
        if (paused && !config.sendInBackground) {
            waitingEvents.add(event);
            Log.i(TAG, "trackEvent queued while paused: " + event);
            return;
        }
        send(event);
    }

    private static void send(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event);
        final AdjustConfig current = config;
        post(() -> {
            if (current.onEventTrackingSucceededListener != null) {
                current.onEventTrackingSucceededListener.onFinishedEventTrackingSucceeded(new AdjustEventSuccess(
                        "Event tracked", event.eventToken, event.callbackId, adid));
            }
        });
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        Log.i(TAG, "trackThirdPartySharing " + thirdPartySharing);
    }

    public static void onPause() {
        paused = true;
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        paused = false;
        Log.i(TAG, "onResume");
        List<AdjustEvent> waiting = new ArrayList<>(waitingEvents);
        waitingEvents.clear();
        for (AdjustEvent event : waiting) {
            send(event);
        }
    }

    /** Reads the advertising id off the main thread and answers on the main looper. */
    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            String googleAdId;
            try {
                googleAdId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
            } catch (Exception e) {
                Log.w(TAG, "getGoogleAdId failed: " + e);
                googleAdId = null;
            }
            final String result = googleAdId;
            post(() -> onDeviceIdsRead.onGoogleAdIdRead(result));
        }).start();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

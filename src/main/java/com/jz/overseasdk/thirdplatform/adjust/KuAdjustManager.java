/*
 * Wraps the Adjust attribution SDK in a singleton that is created on first use. init builds a
 * production AdjustConfig with logging listeners and tags sessions with a device number. It starts
 * Adjust last and sets the initialized flag that trackEvent checks. After any successful event or
 * session tracking, the listeners save the Adjust device id through KuUtil. The host activity must
 * forward its pause and resume to this class so Adjust can track sessions. Events, paid events and
 * Google DMA consent flags go straight to the static Adjust API.
 */
package com.jz.overseasdk.thirdplatform.adjust;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.util.KuUsStatUtil;
import com.jz.overseasdk.util.KuUtil;

import java.util.Map;

public class KuAdjustManager extends KuBaseManager {

    /**
     * Set by getInstance on its first call and reused afterwards. It is public, so other code can
     * also read or replace it.
     */
    public static KuAdjustManager instance;
    /**
     * Becomes true only at the end of init. trackEvent drops events until then, but trackPayEvent
     * and setThird do not look at it.
     */
    private boolean initialized = false;

    public static KuAdjustManager getInstance() {
        if (KuAdjustManager.instance == null) {
            KuAdjustManager.instance = new KuAdjustManager();
        }
        return KuAdjustManager.instance;
    }

    @Override
    public String setLogTag() {
        return "trackAdjust";
    }



    /**
     * Everything is set on the config before Adjust.onCreate runs at the end, so all listeners and
     * options are in place when Adjust starts.
     */
    public void init(final Context context, String appToken) {
        printInfoLog("adjust init");
        {
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(context, appToken, environment);
            config.setLogLevel(LogLevel.VERBOSE);
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {

                    Log.d("example", "Attribution callback called!");
                    Log.d("example", "Attribution: " + attribution.toString());
                }
            });
            config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                @Override
                public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                    Log.d("example", "Event success callback called!");
                    Log.d("example", "Event success data: " + eventSuccessResponseData.toString());

                    // The device id is copied to local storage only when Adjust returns a non-null
                    // id, so null is never handed to KuUtil.
                    if (Adjust.getAdid() != null) {
                        KuUtil.setAdjustAdid(context, Adjust.getAdid());
                    }
                }
            });
            config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
                @Override
                public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                    Log.d("example", "Event failure callback called!");
                    Log.d("example", "Event failure data: " + eventFailureResponseData.toString());
                }
            });
            config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
                @Override
                public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                    Log.d("example", "Session success callback called!");
                    Log.d("example", "Session success data: " + sessionSuccessResponseData.toString());


                    // The same save as after event success, so the id is stored after whichever
                    // tracking success arrives first.
                    if (Adjust.getAdid() != null) {
                        KuUtil.setAdjustAdid(context, Adjust.getAdid());
                    }
                }
            });
            config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
                @Override
                public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                    Log.d("example", "Session failure callback called!");
                    Log.d("example", "Session failure data: " + sessionFailureResponseData.toString());

                }
            });
            config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
                @Override
                public boolean launchReceivedDeeplink(Uri deeplink) {
                    Log.d("example", "Deferred deep link callback called!");
                    Log.d("example", "Deep link URL: " + deeplink);

                    // Returning true lets Adjust open the deferred deep link itself after logging
                    // it.
                    return true;
                }
            });
            // Lets Adjust keep sending tracked data while the app is in the background.
            config.setSendInBackground(true);

            // The cast requires context to be an Activity, otherwise it throws ClassCastException.
            // The device number is added to session callbacks under the key my_udid.
            Adjust.addSessionCallbackParameter("my_udid", KuUsStatUtil.getFacNo((Activity) context));
            // The Google advertising id is read asynchronously and only logged.
            Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    Log.d("testgooglead", "" + googleAdId);
                }
            });
            Adjust.onCreate(config);

            initialized = true;
        }

    }



    /**
     * Must be called from the host's onPause so Adjust can pause its session tracking; the
     * activity argument is not used.
     */
    public void onActivityPaused(Activity activity) {
        Log.d("testad", "onPause");

        Adjust.onPause();
    }

    /**
     * Counterpart of onActivityPaused, to be called from the host's onResume.
     */
    public void onActivityResumed(Activity activity) {
        Log.d("testad", "onResume");
        Adjust.onResume();
    }

    /**
     * Passing null to the constructor sends only the granular options and leaves the general
     * sharing state unchanged. The three google_dma options are sent as given: eea, then
     * ad_personalization, then ad_user_data (for example 1 or 0).
     */
    public void setThird(int eea, int adPersonalization,int adUserData) {
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);

        adjustThirdPartySharing.addGranularOption("google_dma", "eea", String.valueOf(eea));
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", String.valueOf(adPersonalization));
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", String.valueOf(adUserData));

        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }



    /**
     * Returns without sending anything before init. Each event gets the same fixed callback id.
     */
    public void trackEvent(Context context, String eventName, Map eventValue) {
        printDebugLog("success:eventName " + eventName);
        if (!initialized)
            return;
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        adjustEvent.setCallbackId("PrettyRandomIdentifier");
        Adjust.trackEvent(adjustEvent);

    }

    /**
     * Sends the event whether or not init has run.
     */
    public void trackPayEvent(Context context, String eventName, double money) {
        printDebugLog("success:eventName " + eventName + ", money " + money);
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        adjustEvent.setCallbackId("PrettyRandomIdentifier");
        // The amount arrives in hundredths, so 499 becomes 4.99 and is sent as revenue in USD.
        money /= 100.0d;
        adjustEvent.setRevenue(money, "USD");
        Adjust.trackEvent(adjustEvent);
    }
}

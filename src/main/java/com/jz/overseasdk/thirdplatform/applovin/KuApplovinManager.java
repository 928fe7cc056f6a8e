/*
 * Keeps one MaxInterstitialAd for each ad unit id. The first adload for an id creates it with a
 * listener that sends results to the game's FusionSDKListener, read from KuLocalSaveManager.
 * adload must come before adshow for a unit, because adshow on an unknown or not-ready unit
 * reports failure at once.
 */
package com.jz.overseasdk.thirdplatform.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.util.HashMap;
import java.util.Map;

/**
 * AppLovin MAX 插屏广告：每个广告位一个广告对象。
 * adload 的结果以 "onAdLoad" 回调给游戏，adshow 的结果以 "onAdShow" 回调（广告关闭后为 true，
 * 未加载或展示失败为 false）。result[0] 总是广告位 id，result[1] 为失败原因。
 */
public class KuApplovinManager extends KuBaseManager {

    public static KuApplovinManager instance;
    /**
     * Keyed by ad unit id, and entries are kept for the singleton's lifetime, so each unit has
     * exactly one ad and one listener.
     */
    private final Map<String, MaxInterstitialAd> ads = new HashMap<>();

    public static KuApplovinManager getInstance() {
        if (KuApplovinManager.instance == null) {
            KuApplovinManager.instance = new KuApplovinManager();
        }
        return KuApplovinManager.instance;
    }

    @Override
    public String setLogTag() {
        return "applovin";
    }

    public void adload(Activity activity, final String adUnitId) {
        printDebugLog("adload " + adUnitId);
        MaxInterstitialAd ad = ads.get(adUnitId);
        if (ad == null) {
            // The ad is bound to the activity from the first adload for this id; later calls with
            // another activity reuse it.
            ad = new MaxInterstitialAd(adUnitId, activity);
            ad.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    report("onAdLoad", true, adUnitId, "");
                }

                @Override
                public void onAdLoadFailed(String unitId, MaxError error) {
                    // The captured adUnitId is reported, not the unitId argument.
                    report("onAdLoad", false, adUnitId, error.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    // Display is only logged. Success is reported when the ad is hidden, so the
                    // game hears of it after the user closes the ad.
                    printDebugLog("onAdDisplayed " + adUnitId);
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    report("onAdShow", true, adUnitId, "");
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                    report("onAdShow", false, adUnitId, error.getMessage());
                }
            });
            ads.put(adUnitId, ad);
        }
        // loadAd runs on every call, also for an ad that already exists.
        ad.loadAd();
    }

    public void adshow(Activity activity, String adUnitId) {
        printDebugLog("adshow " + adUnitId);
        MaxInterstitialAd ad = ads.get(adUnitId);
        if (ad == null || !ad.isReady()) {
            report("onAdShow", false, adUnitId, "ad not loaded");
            return;
        }
        ad.showAd();
    }

    private void report(String methodName, boolean state, String adUnitId, String msg) {
        printDebugLog(methodName + " " + state + " " + adUnitId + " " + msg);
        FusionSDKListener listener = KuLocalSaveManager.getInstance().getGameSDKListener();
        // Before a listener is stored, results are only logged and then dropped.
        if (listener != null) {
            listener.onCallExtMethodResult(methodName, state, adUnitId, msg);
        }
    }
}

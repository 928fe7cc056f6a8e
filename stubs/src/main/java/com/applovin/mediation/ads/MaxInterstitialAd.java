/*
 * Stand-in for the AppLovin MAX SDK (not the real SDK): one interstitial ad for one ad unit.
 * The stand-in network serves every ad unit id of the form real ones have (16 hex digits); it
 * answers a load on the main looper: onAdLoaded, or onAdLoadFailed (code 204) for an empty or
 * unknown id. showAd on a loaded ad shows the ad as an AlertDialog ("Ad <unit id>") on the
 * activity and reports onAdDisplayed; the person closes it with its "Close" button (positive) or
 * back, and onAdHidden follows. A shown ad is used up: it must be loaded again. showAd on an ad
 * that is not loaded reports onAdDisplayFailed (code -23). Logs with tag "AppLovinStub".
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    private static final String TAG = "AppLovinStub";

    private final String adUnitId;
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean loading;
    private boolean ready;
    private boolean showing;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId == null ? "" : adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        if (loading || ready || showing) {
            return;
        }
        loading = true;
        main.post(() -> {
            loading = false;
            if (adUnitId.matches("[0-9a-fA-F]{16}")) {
                ready = true;
                Log.i(TAG, "onAdLoaded " + adUnitId);
                if (listener != null) listener.onAdLoaded(new MaxAd(adUnitId));
            } else {
                MaxError error = new MaxError(204, "no ad unit '" + adUnitId + "'");
                Log.i(TAG, "onAdLoadFailed " + adUnitId + " " + error);
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    public void showAd() {
        Log.i(TAG, "showAd " + adUnitId);
        MaxAd ad = new MaxAd(adUnitId);
        if (!ready) {
            MaxError error = new MaxError(-23, "ad not ready '" + adUnitId + "'");
            main.post(() -> {
                Log.i(TAG, "onAdDisplayFailed " + adUnitId + " " + error);
                if (listener != null) listener.onAdDisplayFailed(ad, error);
            });
            return;
        }
        ready = false;
        showing = true;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Ad " + adUnitId)
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(d -> main.post(() -> {
            showing = false;
            Log.i(TAG, "onAdHidden " + adUnitId);
            if (listener != null) listener.onAdHidden(ad);
        }));
        dialog.show();
        main.post(() -> {
            Log.i(TAG, "onAdDisplayed " + adUnitId);
            if (listener != null) listener.onAdDisplayed(ad);
        });
    }
}

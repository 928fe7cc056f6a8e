/*
 * Fetches the device's Google advertising ID on a background thread and reports it through an
 * IKuRequestCallback. getGoogleADID starts a thread that calls AdvertisingIdClient and hands the
 * outcome to notifyCallback. notifyCallback wraps the ID in a map under "google_adid" and reports
 * code 0 on success, or code 1 with an empty ID for any caught failure. The callback therefore
 * runs on that worker thread, not on the caller's thread.
 */
package com.jz.overseasdk.thirdplatform.google;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.util.KuLog;

import app.analytics.CrashReporter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class KuGoogleADIDManager {
    private static KuGoogleADIDManager instance;

    /**
     * Creates the shared instance lazily on the first call; later calls return the same object.
     */
    public static KuGoogleADIDManager getInstance() {
        if (instance == null) {
            instance = new KuGoogleADIDManager();
        }
        return instance;
    }

    public void getGoogleADID(final Context context, final IKuRequestCallback callback) {
        try {
            // getAdvertisingIdInfo blocks while it talks to Play services, so it runs on a new
            // thread instead of the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info advertisingIdInfo =
                                AdvertisingIdClient.getAdvertisingIdInfo(context);
                        String googleADID = advertisingIdInfo.getId();
                        notifyCallback(true, googleADID, callback);
                    } catch (IllegalStateException ise) {
                        KuLog.e(ise.getMessage(), ise);
                        CrashReporter.reportException(ise);
                        notifyCallback(false, "", callback);
                    } catch (GooglePlayServicesRepairableException gpsre) {
                        KuLog.e(gpsre.getMessage(), gpsre);
                        CrashReporter.reportException(gpsre);
                        notifyCallback(false, "", callback);
                    } catch (IOException ioe) {
                        KuLog.e(ioe.getMessage(), ioe);
                        CrashReporter.reportException(ioe);
                        notifyCallback(false, "", callback);
                    } catch (GooglePlayServicesNotAvailableException gpsnae) {
                        KuLog.e(gpsnae.getMessage(), gpsnae);
                        CrashReporter.reportException(gpsnae);
                        notifyCallback(false, "", callback);
                    }
                }
            }).start();
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
            CrashReporter.reportException(e);
            notifyCallback(false, "", callback);
        }
    }

    /**
     * Does nothing when callback is null. Otherwise the map always holds "google_adid", which is
     * the empty string on failure.
     */
    private void notifyCallback(boolean isSuccess, String google_adid, IKuRequestCallback callback) {
        if (callback != null) {
            Map<String, Object> extData = new HashMap<>();
            extData.put("google_adid", google_adid);
            if (isSuccess) {
                callback.onFusionSDKRequestCallback(0, "获取成功", extData);
            } else {
                callback.onFusionSDKRequestCallback(1, "获取失败", extData);
            }
        }
    }
}

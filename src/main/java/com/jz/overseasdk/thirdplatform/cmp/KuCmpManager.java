/*
 * Reopens the GDPR consent prompt. It clears the consent saved by the consent SDK and resets the
 * analytics consent, then opens the consent layer and passes the user's answer to the analytics
 * manager. One lazily created instance serves every caller.
 */
package com.jz.overseasdk.thirdplatform.cmp;

import android.app.Activity;

import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleAnalyticsManager;

import net.consentmanager.sdk.CmpManager;

/**
 * GDPR 同意管理：重置已保存的同意（Firebase 同意全部拒绝），再次弹出同意层，
 * 玩家的选择写入 Firebase 同意。KuGoogleAnalyticsManager 需已 init。
 */
public class KuCmpManager extends KuBaseManager {

    public static KuCmpManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static KuCmpManager getInstance() {
        if (KuCmpManager.instance == null) {
            KuCmpManager.instance = new KuCmpManager();
        }
        return KuCmpManager.instance;
    }

    @Override
    public String setLogTag() {
        return "cmp";
    }

    public void resetLoadConsent(Activity activity) {
        printDebugLog("resetLoadConsent");
        CmpManager cmpManager = CmpManager.getInstance(activity);
        cmpManager.reset();
        // Analytics consent is reset before the layer opens, so it stays in the reset state until
        // the callback below reports the new choice.
        KuGoogleAnalyticsManager.getInstance().resetContent();
        cmpManager.openConsentLayer(activity, consent -> {
            printDebugLog("consent " + consent);
            KuGoogleAnalyticsManager.getInstance().setContent(consent);
        });
    }
}

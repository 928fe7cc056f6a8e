/*
 * Lazily created singleton that logs AppsFlyer events through AppsFlyerLib.logEvent.
 */
package com.jz.overseasdk.thirdplatform.appflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.jz.overseasdk.thirdplatform.KuBaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer 事件上报，参数的键按字符串上报，params 可为 null。
 */
public class KuAppsFlyerManager extends KuBaseManager {

    public static KuAppsFlyerManager instance;

    public static KuAppsFlyerManager getInstance() {
        if (KuAppsFlyerManager.instance == null) {
            KuAppsFlyerManager.instance = new KuAppsFlyerManager();
        }
        return KuAppsFlyerManager.instance;
    }

    @Override
    public String setLogTag() {
        return "appsflyer";
    }

    public void trackEvent(Context context, String name, Map params) {
        printDebugLog("trackEvent " + name);
        // A new typed map is built because params is raw. Each key becomes String.valueOf(key),
        // e.g. 7 becomes "7", so keys with the same text merge and the later one wins. A null
        // params sends an empty map.
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            for (Object key : params.keySet()) {
                values.put(String.valueOf(key), params.get(key));
            }
        }
        AppsFlyerLib.getInstance().logEvent(context, name, values);
    }
}

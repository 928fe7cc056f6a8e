/*
 * Forwards analytics calls to Ku* third-party managers, each reached through its getInstance
 * singleton. initAll sets up Firebase, the Google analytics manager and KuAihelpManager; the track
 * methods pass event names or tokens and params straight through. trackFirstLogin reads a
 * first-login flag from KuUtil so that the sign-up events fire once, then saves the day as an
 * eight-digit integer.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.thirdplatform.adjust.KuAdjustManager;
import com.jz.overseasdk.thirdplatform.aihelp.KuAihelpManager;
import com.jz.overseasdk.thirdplatform.appflyer.KuAppsFlyerManager;
import com.jz.overseasdk.thirdplatform.fb.KuFbEventManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleAnalyticsManager;
import com.jz.overseasdk.util.KuSharedPreferencesUtil;
import com.jz.overseasdk.util.KuUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class AnalyticsTracker {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AnalyticsTracker instance;
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }
    /**
     * google 分析初始化
     */
    private void initGoogleAnalytics(Context context) {
        KuGoogleAnalyticsManager.getInstance().init(context);
    }

    public void initAll(Context context){
        // Firebase is initialized before the manager inits below run.
        FirebaseApp.initializeApp(context);
        initGoogleAnalytics(context);

        initAihelp(context);
    }

    public void trackGoogleEvent(Context context,String name, Map params) {
        KuGoogleAnalyticsManager.getInstance().trackEvent(context, name, params);
    }

    public void trackAppsFlyerEvent(Context context, String name, Map params) {
        KuAppsFlyerManager.getInstance().trackEvent(context, name, params);
    }


    /**
     * aihelp 初始化
     */
    private void initAihelp(Context context){
        KuAihelpManager.getInstance().init(context);
    }

    public void trackAdjustEvent(Context context, String eventToken, Map params) {
        KuAdjustManager.getInstance().trackEvent(context, eventToken, params);
    }

    /**
     * 同时触发adjust event 及google event
     */

    public void trackAdjustAndGoogleEvent(Context context,final String eventToken, Map params) {
        // eventToken is used as a key into KuConfigManager's config params, and the value found
        // there is passed as the Adjust token, while the Google call gets the same name unchanged;
        // both calls share params, which may be null.
        KuAdjustManager.getInstance().trackEvent(context,KuConfigManager.getInstance().getConfigParam(eventToken), params);
        KuGoogleAnalyticsManager.getInstance().trackEvent(context, eventToken, params);
    }

    /**
     * track fb event
     */
    public void trackFbEvent(Context context,String event,String value) {
        KuFbEventManager.getInstance().trackEvent(context, event, value);
    }

    public void trackFirstLogin(Activity activity){
        // The flag is cleared before any event is sent, so any later call skips the whole block
        // even if tracking here throws.
        if (KuUtil.getFirstLoginSucc(activity)) {
            KuUtil.setFirstLoginSucc(activity, false);
            AnalyticsTracker.getInstance().trackAdjustAndGoogleEvent(activity, "sign_up",null);
            KuFbEventManager.getInstance().trackEvent(activity, "fb_mobile_complete_registration","fb_mobile_complete_registration");
            KuSharedPreferencesUtil.setParam(activity,"loginDate",currentDateInt());
        }
    }

    /**
     * Formats today in the default time zone as yyyyMMdd and parses it, so later days give larger
     * eight-digit numbers.
     */
    private int currentDateInt(){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
        String date = sdf.format(new Date());
        return Integer.parseInt(date);
    }
}

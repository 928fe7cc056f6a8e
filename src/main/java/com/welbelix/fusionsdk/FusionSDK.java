/*
 * Entry point the game calls. Most calls are handed straight to one OverseasExtHandler. init has
 * to come first: it stores the game activity and listener in KuLocalSaveManager, then starts the
 * handler's SDK init. Two getters skip the handler and read saved data directly: channel user info
 * from KuLocalSaveManager, and cached product details from shared preferences.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.util.KuSharedPreferencesUtil;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.util.List;

import sdk.ext.OverseasExtHandler;

/**
 * 融合SDK入口：游戏调用经它转给海外渠道处理类
 */
public class FusionSDK {

    private static FusionSDK instance;
    /**
     * One handler per FusionSDK. Since the instance is a lazy singleton, every call shares this
     * handler and its state.
     */
    private final OverseasExtHandler handler = new OverseasExtHandler();

    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    public void init(Activity activity, FusionSDKListener listener) {
        // The activity and listener are saved before initSDK is called, so they are already set
        // when the handler's init begins.
        KuLocalSaveManager.getInstance().setGameActivity(activity);
        KuLocalSaveManager.getInstance().setGameSDKListener(listener);
        handler.initSDK(activity);
    }

    public void login(Activity activity) {
        // Passes true as the handler's second login argument on every call.
        handler.login(activity, true);
    }

    public void logout(Activity activity) {
        handler.logout(activity);
    }

    public void pay(Activity activity, KuPayInfo payInfo, KuRoleInfo roleInfo) {
        handler.pay(activity, payInfo, roleInfo);
    }

    public void exit(Activity activity) {
        handler.exit(activity);
    }

    public void callExtMethod(Activity activity, String methodName, Object... params) {
        handler.callExtMethod(activity, methodName, params);
    }

    public boolean isSupportMethod(String methodName) {
        return handler.isSupportMethod(methodName);
    }

    public void submitRoleInfo(Activity activity, KuRoleInfo roleInfo) {
        handler.submitGameRoleInfo(activity, roleInfo);
    }

    /**
     * The host activity has to forward its results and lifecycle calls through these methods for
     * the handler to receive them.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        handler.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onPause(Activity activity) {
        handler.onPause(activity);
    }

    public void onResume(Activity activity) {
        handler.onResume(activity);
    }

    public void onDestroy(Activity activity) {
        handler.onDestroy(activity);
    }

    /**
     * 渠道用户头像，登录数据中没有时为 null
     */
    public ChannelUserInfo getChannelUserInfo() {
        return KuLocalSaveManager.getInstance().getChannelUserInfo();
    }

    /**
     * 谷歌支付连接成功时缓存的商品详情（Gson 格式），每项为一个 Map；没有缓存时为 null
     */
    public List getProducts(Activity activity) {
        // Reads "productInfoLists" with "" as the fallback. A missing or empty value gives null,
        // not an empty list.
        String json = (String) KuSharedPreferencesUtil.getParam(activity, "productInfoLists", "");
        if (json.isEmpty()) {
            return null;
        }
        // Gson parses into a raw List, so each JSON object comes back as a map and JSON numbers as
        // doubles; e.g. a value of 100 reads as 100.0.
        return new Gson().fromJson(json, List.class);
    }
}

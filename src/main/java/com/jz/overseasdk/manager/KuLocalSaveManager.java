/*
 * Lazily created singleton that holds SDK state in memory: the game activity and listener, init
 * info, role, logged-in user and token, channel user, flags and the BI interval. Only the language
 * is also saved, with KuSharedPreferencesUtil under "currentLanguage", and only while gameActivity
 * is set. KuFusionRequestHelper reads the user and token for each request. KuApplovinManager reads
 * the listener to report ad results.
 */
package com.jz.overseasdk.manager;

import android.app.Activity;

import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.info.KuUserInfo;
import com.jz.overseasdk.util.KuSharedPreferencesUtil;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * SDK 运行期数据保存（游戏Activity、游戏回调、初始化参数、角色信息、语言等）
 */
public class KuLocalSaveManager {

    private static KuLocalSaveManager instance;

    private Activity gameActivity;
    private FusionSDKListener gameSDKListener;
    private KuInitInfo usInitParams;
    private KuRoleInfo kuRoleInfo;
    /**
     * The user and token start empty rather than null, so userParams can read them before the
     * first setLoginUser.
     */
    private KuUserInfo userInfo = new KuUserInfo();
    private String loginToken = "";
    private ChannelUserInfo channelUserInfo;
    private boolean buglyInitSuccess;
    private int biEverytime;
    private String currentLanguage;
    private String extendMethodName;

    public static KuLocalSaveManager getInstance() {
        if (instance == null) {
            instance = new KuLocalSaveManager();
        }
        return instance;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    /**
     * 游戏传给 FusionSDK.init 的回调，渠道结果经它回到游戏
     */
    public FusionSDKListener getGameSDKListener() {
        return gameSDKListener;
    }

    public void setGameSDKListener(FusionSDKListener gameSDKListener) {
        this.gameSDKListener = gameSDKListener;
    }

    public KuInitInfo getUsInitParams() {
        return usInitParams;
    }

    public void setUsInitParams(KuInitInfo usInitParams) {
        this.usInitParams = usInitParams;
    }

    public KuRoleInfo getKuRoleInfo() {
        return kuRoleInfo;
    }

    public void setKuRoleInfo(KuRoleInfo kuRoleInfo) {
        this.kuRoleInfo = kuRoleInfo;
    }

    /**
     * 当前登录的用户和登录令牌，未登录时为空
     */
    public KuUserInfo getUserInfo() {
        return userInfo;
    }

    public String getLoginToken() {
        return loginToken;
    }

    /**
     * The user and token are set together, so the saved id and token stay in step.
     */
    public void setLoginUser(KuUserInfo userInfo, String loginToken) {
        this.userInfo = userInfo;
        this.loginToken = loginToken;
    }

    public ChannelUserInfo getChannelUserInfo() {
        return channelUserInfo;
    }

    public void setChannelUserInfo(ChannelUserInfo channelUserInfo) {
        this.channelUserInfo = channelUserInfo;
    }

    public boolean isBuglyInitSuccess() {
        return buglyInitSuccess;
    }

    public void setBuglyInitSuccess(boolean buglyInitSuccess) {
        this.buglyInitSuccess = buglyInitSuccess;
    }

    /**
     * BI 心跳间隔（秒），由初始化接口下发
     */
    public int getBiEverytime() {
        return biEverytime;
    }

    public void setBiEverytime(int biEverytime) {
        this.biEverytime = biEverytime;
    }

    /**
     * 当前语言，保存在本地，下次启动读回
     */
    public String getCurrentLanguage() {
        // The saved value is loaded only while the cached value is null and an activity is set. An
        // empty saved value counts as none, so the method returns null and reads the store again
        // on the next call.
        if (currentLanguage == null && gameActivity != null) {
            String saved = (String) KuSharedPreferencesUtil.getParam(gameActivity, "currentLanguage", "");
            currentLanguage = saved.isEmpty() ? null : saved;
        }
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        // Memory is updated even with no activity, but then nothing is saved and the value is lost
        // on restart.
        this.currentLanguage = currentLanguage;
        if (gameActivity != null) {
            KuSharedPreferencesUtil.setParam(gameActivity, "currentLanguage", currentLanguage);
        }
    }

    public void setExtendMethodName(String extendMethodName) {
        this.extendMethodName = extendMethodName;
    }
}

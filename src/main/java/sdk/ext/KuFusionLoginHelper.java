/*
 * Single process-wide entry point that turns game calls into fusion-server requests and
 * third-party SDK calls, and reports most outcomes to the game listener held by
 * KuLocalSaveManager. init must run first, since only a successful server init starts the
 * analytics, ad, login, payment and crash managers. Name, guest and saved-token logins share one
 * request callback that dismisses the loading dialog, stores the account and binding flags, then
 * notifies the game; binding, account deletion and payment also update local state inside their
 * request callbacks before reporting back.
 */
package sdk.ext;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.info.KuExtMethodInfo;
import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuOrderInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.info.KuUserInfo;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.thirdplatform.adjust.KuAdjustManager;
import com.jz.overseasdk.thirdplatform.aihelp.KuAihelpManager;
import com.jz.overseasdk.thirdplatform.fb.KuFbEventManager;
import com.jz.overseasdk.thirdplatform.fb.KuFbLoginShareManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleADIDManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleBindManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleFireBaseManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleLoginManager;
import com.jz.overseasdk.thirdplatform.google.KuGooglePayManager;
import com.jz.overseasdk.thirdplatform.line.KuLineLoginManager;
import com.jz.overseasdk.thirdplatform.twitter.KuTwitterLoginShareManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.BiTrackingUtil;
import com.jz.overseasdk.util.KuActivityCollectorUtil;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuUsStatUtil;
import com.jz.overseasdk.util.KuUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.analytics.AnalyticsTracker;
import app.analytics.CrashReporter;
import app.callback.BooleanCallback;
import app.network.KuFusionRequestHelper;
import loading.KuLoadingHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 海外渠道的中枢：初始化、登录、绑定、分享、客服、支付、角色与行为上报、退出，结果经游戏回调返回
 */
public class KuFusionLoginHelper {

    private static final String PLATFORM_NAME = "overseas";

    private static KuFusionLoginHelper instance;

    public static KuFusionLoginHelper getInstance() {
        if (instance == null) {
            instance = new KuFusionLoginHelper();
        }
        return instance;
    }

    /**
     * Read on each call rather than cached, so the current listener is used; it must be set before
     * any result arrives, since no null check is made.
     */
    private FusionSDKListener getListener() {
        return KuLocalSaveManager.getInstance().getGameSDKListener();
    }

    // ---------------- 初始化 ----------------

    public void init(final Activity activity) {
        // Config is loaded first; initManagers later reads its ku_adjust_token and ku_bugly_appid
        // parameters.
        KuConfigManager.getInstance().init(activity);
        KuLocalSaveManager.getInstance().setUsInitParams(KuInitInfo.fromConfig());
        // 设备唯一码，请求中的 deviceId
        KuUsStatUtil.getFacNo(activity);
        // Managers start only inside this callback, so until the server answers successfully none
        // of the third-party SDKs is initialised.
        KuFusionRequestHelper.getInstance().init(activity, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code == 0) {
                    // biEverytime is stored only when the server sent it as an Integer; any other
                    // type or a missing key leaves the setter uncalled.
                    if (map.get("biEverytime") instanceof Integer) {
                        KuLocalSaveManager.getInstance().setBiEverytime((Integer) map.get("biEverytime"));
                    }
                    initManagers(activity);
                    BiTrackingUtil.getInstance().sendFsSdkInitResult(activity, true, msg);
                    // Managers are initialised and the BI result sent before the game hears of
                    // success, so their init calls have been made before the game reacts.
                    getListener().onInitSuccess(msg);
                } else {
                    KuLog.e("init failed, code: " + code + " msg: " + msg);
                    BiTrackingUtil.getInstance().sendFsSdkInitResult(activity, false, msg);
                    // Failure passes the server code and message to the game; no manager is
                    // started, and a retry means calling init again.
                    getListener().onInitFailed(1, code, msg);
                }
            }
        });
    }

    /**
     * Runs once per successful init; every manager gets the same activity, and the Bugly flag is
     * set only after initCrashReport returns without throwing.
     */
    private void initManagers(Activity activity) {
        KuConfigManager config = KuConfigManager.getInstance();
        AnalyticsTracker.getInstance().initAll(activity);
        KuAdjustManager.getInstance().init(activity, config.getConfigParam("ku_adjust_token"));
        KuFbEventManager.getInstance().init(activity);
        KuFbLoginShareManager.getInstance().init(activity);
        KuGoogleLoginManager.getInstance().init(activity);
        KuGoogleBindManager.getInstance().init(activity);
        KuTwitterLoginShareManager.getInstance().init(activity);
        KuGoogleFireBaseManager.getInstance().init(activity);
        // The advertising id result is only logged here; this callback does not reach the game.
        KuGoogleADIDManager.getInstance().getGoogleADID(activity, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                KuLog.d("google adid: " + map.get("google_adid") + ", " + msg);
            }
        });
        // 初始化谷歌支付，并补发本地未通知的订单
        KuGooglePayManager.getInstance().init(activity, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                KuLog.e("google pay init failed: " + msg);
            }
        });
        CrashReport.initCrashReport(activity, config.getConfigParam("ku_bugly_appid"), false);
        KuLocalSaveManager.getInstance().setBuglyInitSuccess(true);
    }

    /**
     * SDK 界面创建时使用当前语言
     */
    public void onActivityCreated(Activity activity) {
        // A null stored language leaves the activity on the system locale; otherwise a language
        // tag such as zh-TW replaces the locale in the activity's resource configuration.
        String language = KuLocalSaveManager.getInstance().getCurrentLanguage();
        if (language != null) {
            Resources resources = activity.getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(Locale.forLanguageTag(language));
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    // ---------------- 登录 ----------------

    /**
     * 账号登录；没有账号时服务器新建（loginType "1" 为游客）
     */
    public void startLogin(final Activity activity, String userName, String password, String loginType) {
        // Parsed before the dialog is shown, so a non-numeric loginType throws
        // NumberFormatException with no dialog and no request.
        final int type = Integer.parseInt(loginType);
        KuLoadingHelper.getInstance().show(activity);
        // Name login sends an empty extra map; guest and saved-token logins put their stored id
        // and token there instead.
        KuFusionRequestHelper.getInstance().requestLogin(activity, userName, password, type, new HashMap<String, Object>(), loginCallback(activity, type));
    }

    public void guestLogin(Activity activity) {
        Map<String, Object> extMap = new HashMap<>();
        // The stored guest id and token identify the account, so the name and password sent are
        // empty.
        extMap.put("userId", KuUtil.getGuestUserId(activity));
        extMap.put("loginToken", KuUtil.getGuestLoginToken(activity));
        KuLoadingHelper.getInstance().show(activity);
        KuFusionRequestHelper.getInstance().requestLogin(activity, "", "", KuLoginType.LOGIN_KU_GUEST, extMap, loginCallback(activity, KuLoginType.LOGIN_KU_GUEST));
    }

    /**
     * 用保存的 SDK 账号令牌自动登录
     */
    public void sdkLogin(Activity activity, boolean showLoading) {
        Map<String, Object> extMap = new HashMap<>();
        extMap.put("userId", KuUtil.getSdkUserId(activity));
        extMap.put("loginToken", KuUtil.getSdkLoginToken(activity));
        // Silent auto-login can skip the dialog; dismiss in the result handlers still runs and
        // does nothing when none is shown.
        if (showLoading) {
            KuLoadingHelper.getInstance().show(activity);
        }
        KuFusionRequestHelper.getInstance().requestLogin(activity, "", "", KuLoginType.LOGIN_KU_SDK, extMap, loginCallback(activity, KuLoginType.LOGIN_KU_SDK));
    }

    /**
     * Shared by the three account logins; the loginType captured here decides, in
     * handleLoginSuccess, whether the guest or SDK account slot is overwritten.
     */
    private IKuRequestCallback loginCallback(final Activity activity, final int loginType) {
        return new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code == 0) {
                    handleLoginSuccess(activity, loginType, map);
                } else {
                    // The player sees the server message, while the game only gets the fixed text
                    // login failed with code -1.
                    KuUtil.showTip(activity, msg);
                    handleLoginFail(activity);
                }
            }
        };
    }

    public void facebookLogin(Activity activity) {
        KuFbLoginShareManager.getInstance().login4Fb(activity);
    }

    public void googleLogin(Activity activity) {
        KuGoogleLoginManager.getInstance().login4Google(activity);
    }

    public void twitterLogin(Activity activity) {
        KuTwitterLoginShareManager.getInstance().login4Tt(activity);
    }

    public void lineLogin(Activity activity) {
        KuLineLoginManager.getInstance().login4Line(activity);
    }

    /**
     * 玩家注销后再登录，不沿用上次的第三方账号：有游客账号则登录游客，否则新建游客
     */
    public void loginAfterLogout(Activity activity) {
        // No stored guest name means no guest account: startLogin with empty credentials asks the
        // server for a new one; otherwise the stored guest id and token log in.
        if (KuUtil.getGuestUserName(activity).isEmpty()) {
            startLogin(activity, "", "", "" + KuLoginType.LOGIN_KU_GUEST);
        } else {
            guestLogin(activity);
        }
    }

    /**
     * 登录成功：保存账号和登录方式，上报首次登录，登录客服，设置 Bugly 用户，通知游戏
     */
    public void handleLoginSuccess(Activity activity, int loginType, Map<String, Object> map) {
        // Dismissed first, so the dialog closes even if a later step throws.
        KuLoadingHelper.getInstance().dismiss();
        // String.valueOf turns a missing key into the text null rather than null.
        String userId = String.valueOf(map.get("userId"));
        String username = String.valueOf(map.get("username"));
        String loginToken = String.valueOf(map.get("loginToken"));
        // Only guest and SDK logins overwrite a saved account slot; other login types keep both
        // slots and only change the last login type.
        if (loginType == KuLoginType.LOGIN_KU_GUEST) {
            KuUtil.setGuestAccount(activity, userId, username, loginToken);
        } else if (loginType == KuLoginType.LOGIN_KU_SDK) {
            KuUtil.setSdkAccount(activity, userId, username, loginToken);
        }
        KuUtil.setLastLoginTypeTag(activity, loginType);
        // 绑定状态跟随当前账号（绑定界面读取）
        KuUtil.setFacebookBind(activity, TextUtils.isEmpty((CharSequence) map.get("facebook")) ? "0" : "1");
        KuUtil.setGoogleBind(activity, TextUtils.isEmpty((CharSequence) map.get("google")) ? "0" : "1");
        KuUtil.setTwitterBind(activity, TextUtils.isEmpty((CharSequence) map.get("twitter")) ? "0" : "1");
        KuUserInfo userInfo = new KuUserInfo(userId, username);
        KuLocalSaveManager.getInstance().setLoginUser(userInfo, loginToken);
        // The avatar pair is set only when the response has an avatar key; a missing s_avatar then
        // becomes the text null, and without avatar null is stored.
        KuLocalSaveManager.getInstance().setChannelUserInfo(map.containsKey("avatar")
                ? new ChannelUserInfo(String.valueOf(map.get("avatar")), String.valueOf(map.get("s_avatar"))) : null);

        AnalyticsTracker.getInstance().trackFirstLogin(activity);
        KuAihelpManager.getInstance().login(userInfo);
        KuAihelpManager.getInstance().updateUserInfo(activity, userInfo);
        // Crash reports carry the account id until submitRoleInfo replaces it with the role id.
        CrashReporter.setUserId(activity, userId);
        getListener().onLoginSuccess(PLATFORM_NAME, new LoginUserInfo(userId, username, loginToken));
    }

    public void onLoginSuccess(Activity activity, int loginType, Map<String, Object> map) {
        handleLoginSuccess(activity, loginType, map);
    }

    public void handleLoginFail(Activity activity) {
        KuLoadingHelper.getInstance().dismiss();
        // The game gets error code -1 and fixed text; the underlying code and message are not
        // forwarded.
        getListener().onLoginFailed(PLATFORM_NAME, 1, -1, "login failed");
    }

    public void onLoginFail(Activity activity) {
        handleLoginFail(activity);
    }

    /**
     * Signs out of Facebook and Google, stops the BI heartbeat and replaces the login user with an
     * empty one and an empty token before telling the game. Saved guest and SDK accounts stay in
     * storage, so loginAfterLogout can reuse the guest.
     */
    public void logout(Activity activity) {
        LoginManager.getInstance().logOut();
        KuGoogleLoginManager.getInstance().signOut(activity);
        BiTrackingUtil.getInstance().close();
        KuLocalSaveManager.getInstance().setLoginUser(new KuUserInfo(), "");
        getListener().onLogoutSuccess();
    }

    // ---------------- 绑定 ----------------

    /**
     * 把第三方账号绑定到 userId 对应的账号，结果回调给 callback 和游戏（BIND_ACCOUNT）
     */
    public void bindAccount(final Activity activity, String userName, final String loginType, String password, String userId,
                            String loginToken, Map extMap, boolean isLogin, final BooleanCallback callback) {
        // The dialog is shown for the bind request and dismissed first thing in its callback, on
        // success and failure alike.
        KuLoadingHelper.getInstance().show(activity);
        KuFusionRequestHelper.getInstance().bindAccount(activity, userId, loginToken, loginType, extMap, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                KuLoadingHelper.getInstance().dismiss();
                if (code == 0) {
                    // loginType must be exactly the decimal text of a KuLoginType constant; a type
                    // with no branch here, such as another provider, still reports success but
                    // sets no binding flag.
                    if (loginType.equals("" + KuLoginType.LOGIN_KU_FACEBOOK)) {
                        KuUtil.setFacebookBind(activity, "1");
                    } else if (loginType.equals("" + KuLoginType.LOGIN_KU_GOOGLE)) {
                        KuUtil.setGoogleBind(activity, "1");
                    } else if (loginType.equals("" + KuLoginType.LOGIN_KU_TWITTER)) {
                        KuUtil.setTwitterBind(activity, "1");
                    }
                    // callback may be null; the game is notified through BIND_ACCOUNT either way.
                    if (callback != null) {
                        callback.onEnabled(true);
                    }
                    // Success passes the whole response map as JSON; failure passes only the
                    // server message.
                    notifyExtMethodResult(KuExtMethodInfo.BIND_ACCOUNT, true, KuUtil.getJsonStr4Map(map));
                } else {
                    KuUtil.showTip(activity, msg);
                    if (callback != null) {
                        callback.onDisabled(false);
                    }
                    notifyExtMethodResult(KuExtMethodInfo.BIND_ACCOUNT, false, msg);
                }
            }
        });
    }

    public void bindAccountWithCallback(Activity activity, String userName, String loginType, String password, String userId,
                                        String loginToken, Map extMap, boolean isLogin, BooleanCallback callback) {
        bindAccount(activity, userName, loginType, password, userId, loginToken, extMap, isLogin, callback);
    }

    public void loginWithThirdParty(Activity activity, String userName, String loginType, String password, String userId,
                                    String loginToken, Map extMap, boolean isLogin, BooleanCallback callback) {
        bindAccount(activity, userName, loginType, password, userId, loginToken, extMap, isLogin, callback);
    }

    // ---------------- 分享、客服 ----------------

    public void shareImageToFacebook(Activity activity, String imagePath) {
        KuFbLoginShareManager.getInstance().sharePhoto(activity, imagePath);
    }

    public void shareLinkToFacebook(Activity activity, String url, String shareDescription) {
        KuFbLoginShareManager.getInstance().shareLink(activity, url, shareDescription);
    }

    public void shareToTwitter(Activity activity, String link, String text) {
        KuTwitterLoginShareManager.getInstance().shareLink(activity, link, text);
    }

    public void requestShareInfo(Activity activity, IKuRequestCallback callback) {
        KuFusionRequestHelper.getInstance().requestShareInfo(activity, callback);
    }

    public void openAiHelp(Activity activity, String customTag) {
        KuAihelpManager.getInstance().trackEvent(activity, customTag);
    }

    public void notifyExtMethodResult(String methodName, boolean state, Object... result) {
        getListener().onCallExtMethodResult(methodName, state, result);
    }

    // ---------------- 上报 ----------------

    public void reportAction(Activity activity, int actionType, String successFlag, String point) {
        KuFusionRequestHelper.getInstance().reportAction(activity, actionType, successFlag, point, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                KuLog.d("report action " + actionType + ": " + code + " " + msg);
            }
        });
    }

    /**
     * 角色信息：客服自定义数据、Bugly 用户数据，并开始 BI 心跳（立即上报一次角色，之后定时上报）
     */
    public void submitRoleInfo(Activity activity, KuRoleInfo roleInfo) {
        // roleInfo must not be null, as its getters are called below; it is stored before the
        // heartbeat starts.
        KuLocalSaveManager.getInstance().setKuRoleInfo(roleInfo);
        KuAihelpManager.getInstance().updateUserInfos(activity, roleInfo);
        CrashReporter.setUserId(activity, roleInfo.getRoleID());
        CrashReporter.setUserData(activity, "roleName", roleInfo.getRoleName());
        CrashReporter.setUserData(activity, "serverName", roleInfo.getServerName());
        BiTrackingUtil.getInstance().startBeatTracking(activity);
    }

    // ---------------- 删除账号、退出 ----------------

    public void deleteAccount(final Activity activity) {
        KuFusionRequestHelper.getInstance().deleteAccount(activity, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code == 0) {
                    // 本地不再保留该账号，下次登录重新建游客
                    KuUtil.setGuestAccount(activity, "", "", "");
                    KuUtil.setLastLoginTypeTag(activity, -1);
                    KuLocalSaveManager.getInstance().setLoginUser(new KuUserInfo(), "");
                    notifyExtMethodResult(KuExtMethodInfo.DELETE_ACCOUNT, true, msg);
                } else {
                    KuUtil.showTip(activity, msg);
                    notifyExtMethodResult(KuExtMethodInfo.DELETE_ACCOUNT, false, msg);
                }
            }
        });
    }

    public void exit(Activity activity) {
        BiTrackingUtil.getInstance().close();
        // Every activity held by the collector is finished before the game is told exit succeeded.
        KuActivityCollectorUtil.finishAll();
        getListener().onExitSuccess();
    }

    // ---------------- 支付 ----------------

    /**
     * 服务器下单后拉起谷歌支付；订阅商品（ku_pay_sub_list 中的）payType 为 3
     */
    public void pay(final Activity activity, final KuPayInfo payInfo, KuRoleInfo roleInfo) {
        // Example: with ku_pay_sub_list ["vip_month"], product vip_month is ordered with payType 3
        // and gem_100 with payType 1; the type is fixed before the order request and reused in the
        // order info.
        final int payType = isSubscription(payInfo.getProductId()) ? 3 : 1;
        KuFusionRequestHelper.getInstance().createOrder(activity, payInfo, roleInfo, payType, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code == 0) {
                    // The server's orderId, read as text, joins the game's cp order id, product
                    // and price; the product name fills both of the first two fields.
                    KuOrderInfo orderInfo = new KuOrderInfo(payInfo.getProductName(), payInfo.getProductName(), payInfo.getProductId(),
                            String.valueOf(map.get("orderId")), payInfo.getCpOrderId(), payInfo.getExtra(), payInfo.getPrice(), 1, payType, 1, 0);
                    // Google billing starts only after the server order exists; a failed order
                    // goes straight to the game's pay-failed callback with the server code.
                    KuGooglePayManager.getInstance().googlePay(activity, payInfo.getCpOrderId(), payInfo.getProductId(), orderInfo);
                } else {
                    onPayFailed(activity, code, msg);
                }
            }
        });
    }

    /**
     * Linear scan of the configured array using exact, case-sensitive string matches.
     */
    private boolean isSubscription(String productId) {
        try {
            // String.valueOf makes a missing parameter the text null; any value that is not a JSON
            // array throws here, is logged, and the product counts as not a subscription.
            JSONArray subList = new JSONArray(String.valueOf(KuConfigManager.getInstance().getConfigParam("ku_pay_sub_list")));
            for (int i = 0; i < subList.length(); i++) {
                if (subList.getString(i).equals(productId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            KuLog.e(e.getMessage(), e);
        }
        return false;
    }

    public void onPaySuccess(Activity activity) {
        getListener().onPaySuccess();
    }

    /**
     * The game gets a fixed first argument of 1 with the given code and message.
     */
    public void onPayFailed(Activity activity, int errorCode, String msg) {
        getListener().onPayFailed(1, errorCode, msg);
    }
}

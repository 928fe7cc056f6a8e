/*
 * Builds requests to the fusion server and returns each parsed reply on the main thread. Each
 * public method puts its own fields in a map and passes it to send, which wraps it in a
 * KuRequestCallback for RequestDispatcher.sendPost. In that callback, getDataMap adds the common
 * fields (game id, channel id, SDK version, device id, timestamp in seconds) and then the call's
 * own fields. onRequestCallback turns the JSON reply into a code, a message and the entries of its
 * "data" object, then posts them to the main looper. Calls built on userParams send whatever user
 * id and login token KuLocalSaveManager holds when they are called.
 */
package app.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.callback.KuRequestCallback;
import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuUtil;
import com.welbelix.fusionsdk.constant.MkConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合服务器请求：组装请求数据，经 RequestDispatcher 签名发送，把返回内容解析为 (code, msg, Map) 回调到主线程
 */
public class KuFusionRequestHelper {

    private static KuFusionRequestHelper instance;

    public static KuFusionRequestHelper getInstance() {
        if (instance == null) {
            instance = new KuFusionRequestHelper();
        }
        return instance;
    }

    /**
     * 服务器地址可由系统属性 fusion.sdk.url 指定，默认 MkConstant.FUSION_SDK_URL
     */
    private static String getUrl(String name) {
        // The default URL is used only when the property is absent. With the property set to base
        // B and name "login", the URL is "B/login".
        return System.getProperty("fusion.sdk.url", MkConstant.FUSION_SDK_URL) + "/" + name;
    }

    /**
     * requestCode goes to sendPost as the request type. The endpoint name only chooses the URL
     * path.
     */
    private void send(final Activity activity, String name, int requestCode, final Map<String, Object> params, final IKuRequestCallback callback) {
        RequestDispatcher.sendPost(activity, getUrl(name), new KuRequestCallback() {
            @Override
            public HashMap<String, Object> getDataMap(KuInitInfo initInfo) {
                // Common fields go in first and params last, so a call's key with the same name,
                // such as a "deviceId" inside extMap, replaces the common value.
                HashMap<String, Object> data = new HashMap<>();
                data.put("gameId", initInfo.getGameId());
                data.put("channelId", initInfo.getChannelId());
                data.put("sdkVersion", MkConstant.FUSIONSDK_VERSION);
                data.put("deviceId", KuUtil.getClientUUID4SP(activity));
                // The time is in seconds, truncated: 1234567 ms gives "1234".
                data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                data.putAll(params);
                return data;
            }

            @Override
            public void onRequestCallback(int reqType, boolean success, String content) {
                // These defaults stand when success is false, so the callback then gets code -1
                // and the raw content as the message.
                int code = -1;
                String msg = content;
                final Map<String, Object> map = new HashMap<>();
                if (success) {
                    try {
                        JSONObject json = new JSONObject(content);
                        // A missing "code" gives -1 and a missing "msg" gives "". When "data" is
                        // absent or not an object, the map stays empty.
                        code = json.optInt("code", -1);
                        msg = json.optString("msg");
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                // Values are copied as org.json gives them, so nested objects stay
                                // JSONObject or JSONArray and a JSON null becomes JSONObject.NULL.
                                map.put(key, data.get(key));
                            }
                        }
                    } catch (JSONException e) {
                        KuLog.e("parse response failed: " + content, e);
                        // Content that is not a JSON object ends here. The result is code -1, and
                        // the message becomes the exception text, or "null" when the exception has
                        // no message.
                        code = -1;
                        msg = String.valueOf(e.getMessage());
                    }
                }
                // Final copies are needed so the Runnable below can capture the results.
                final int resultCode = code;
                final String resultMsg = msg;
                // Posting to the main looper means the callback runs on the main thread whatever
                // thread the reply came in on. The result is seen only once that looper processes
                // its queue.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFusionSDKRequestCallback(resultCode, resultMsg, map);
                    }
                });
            }
        }, requestCode);
    }

    /**
     * The values are read when the call is made. Before any setLoginUser, the user is the empty
     * default, so the id and token go out as empty strings.
     */
    private Map<String, Object> userParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", KuLocalSaveManager.getInstance().getUserInfo().getAccountID());
        params.put("loginToken", KuLocalSaveManager.getInstance().getLoginToken());
        return params;
    }

    public void init(Activity activity, IKuRequestCallback callback) {
        // Init sends only the common fields.
        send(activity, MkConstant.REQUEST_FUSION_STR_INIT, MkConstant.REQUEST_FUSION_INIT, new HashMap<>(), callback);
    }

    /**
     * 登录：游客、SDK 账号、第三方账号（extMap 中带 accountID、token 等）
     */
    public void requestLogin(Activity activity, String userName, String password, int loginType, Map<String, Object> extMap, IKuRequestCallback callback) {
        // extMap is copied so the caller's map is left unchanged; a null extMap throws
        // NullPointerException here. The fixed keys below replace any entries in extMap with the
        // same name.
        Map<String, Object> params = new HashMap<>(extMap);
        params.put("userName", userName);
        params.put("password", password);
        params.put("loginType", String.valueOf(loginType));
        send(activity, MkConstant.REQUEST_FUSION_STR_LOGIN, MkConstant.REQUEST_FUSION_LOGIN, params, callback);
    }

    /**
     * Forwards unchanged to requestLogin, so it uses the same endpoint and fields.
     */
    public void requestThirdLogin(Activity activity, String userName, String password, int loginType, Map<String, Object> extMap, IKuRequestCallback callback) {
        requestLogin(activity, userName, password, loginType, extMap, callback);
    }

    /**
     * Also forwards unchanged to requestLogin.
     */
    public void requestThirdPartyLogin(Activity activity, String userName, String password, int loginType, Map<String, Object> extMap, IKuRequestCallback callback) {
        requestLogin(activity, userName, password, loginType, extMap, callback);
    }

    /**
     * The id and token are taken from the arguments, not from the saved login state.
     */
    public void bindAccount(Activity activity, String userId, String loginToken, String bindType, Map<String, Object> extMap, IKuRequestCallback callback) {
        Map<String, Object> params = new HashMap<>(extMap);
        params.put("userId", userId);
        params.put("loginToken", loginToken);
        params.put("bindType", bindType);
        send(activity, MkConstant.REQUEST_FUSION_STR_BIND, MkConstant.REQUEST_FUSION_BIND, params, callback);
    }

    public void createOrder(Activity activity, KuPayInfo payInfo, KuRoleInfo roleInfo, int payType, IKuRequestCallback callback) {
        Map<String, Object> params = userParams();
        params.put("productId", payInfo.getProductId());
        // The price is in cents and is sent as a decimal string, e.g. 600 becomes "600".
        params.put("payMoney", String.valueOf(payInfo.getPrice()));
        params.put("payType", String.valueOf(payType));
        params.put("cpOrderId", payInfo.getCpOrderId());
        params.put("cpExt", payInfo.getExtra());
        // A null roleInfo sends empty role and server ids instead of failing.
        params.put("roleId", roleInfo == null ? "" : roleInfo.getRoleID());
        params.put("serverId", roleInfo == null ? "" : roleInfo.getServerID());
        send(activity, MkConstant.REQUEST_FUSION_STR_PAY, MkConstant.REQUEST_FUSION_PAY, params, callback);
    }

    public void verifyPurchase(Activity activity, String purchaseData, String signature, IKuRequestCallback callback) {
        Map<String, Object> params = userParams();
        params.put("purchaseData", purchaseData);
        params.put("signature", signature);
        send(activity, MkConstant.REQUEST_FUSION_STR_VERIFY_PURCHASE, MkConstant.REQUEST_FUSION_VERIFY_PURCHASE, params, callback);
    }

    public void notifyPayment(Activity activity, String productId, String purchaseData, IKuRequestCallback callback) {
        Map<String, Object> params = userParams();
        params.put("productId", productId);
        params.put("purchaseData", purchaseData);
        send(activity, MkConstant.REQUEST_FUSION_STR_PAY_NOTIFY, MkConstant.REQUEST_FUSION_PAY_NOTIFY, params, callback);
    }

    public void reportRoleInfo(Activity activity, KuRoleInfo roleInfo, IKuRequestCallback callback) {
        // A null role returns without a request, and the callback is never called.
        if (roleInfo == null) {
            return;
        }
        Map<String, Object> params = userParams();
        params.put("roleId", roleInfo.getRoleID());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("vipLevel", roleInfo.getVipLevel());
        params.put("serverId", roleInfo.getServerID());
        params.put("serverName", roleInfo.getServerName());
        send(activity, MkConstant.REQUEST_FUSION_STR_SUBMIT_ROLE, MkConstant.REQUEST_FUSION_SUBMIT_ROLE, params, callback);
    }

    /**
     * actionType is sent as a string; successFlag and point are sent as given.
     */
    public void reportAction(Activity activity, int actionType, String successFlag, String point, IKuRequestCallback callback) {
        Map<String, Object> params = userParams();
        params.put("actionType", String.valueOf(actionType));
        params.put("successFlag", successFlag);
        params.put("point", point);
        send(activity, MkConstant.REQUEST_FUSION_STR_BI_DATA, MkConstant.REQUEST_FUSION_BI_DATA, params, callback);
    }

    /**
     * Sends only the current user id and login token.
     */
    public void requestShareInfo(Activity activity, IKuRequestCallback callback) {
        send(activity, MkConstant.REQUEST_FUSION_STR_SHARE_INFO, MkConstant.REQUEST_FUSION_SHARE_INFO, userParams(), callback);
    }

    /**
     * Sends only the current user id and login token, the same as requestShareInfo.
     */
    public void deleteAccount(Activity activity, IKuRequestCallback callback) {
        send(activity, MkConstant.REQUEST_FUSION_STR_DELETE_ACCOUNT, MkConstant.REQUEST_FUSION_DELETE_ACCOUNT, userParams(), callback);
    }
}

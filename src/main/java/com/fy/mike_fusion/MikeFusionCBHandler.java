/*
 * Receives the fusion SDK's callbacks for init, login, logout, payment, exit and extra methods,
 * and turns most of them into a JSON string sent to Unity through UnityCommunication.SendToUnity
 * under a fixed callback name. Init must run first, because the MainActivity and SomeData it
 * stores are read by nearly every callback; until then, SomeData updates are skipped and an init
 * failure exits the process instead of retrying. SomeData is the shared state: onLoginSuccess
 * fills its login flag and user fields, and onUserInfo replays them later. Account switching runs
 * through its isSwitchAccount flag, which the login, logout and failure callbacks read and clear.
 * onUserInfo, isLogin and onGetProducts are public methods outside the listener overrides.
 */
package com.fy.mike_fusion;

import com.fy.pandaking.MyTools;
import com.fy.pandaking.UnityCommunication;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MikeFusionCBHandler implements FusionSDKListener {

    // sdk 回调到 unity

    private MainActivity _activity = null;
    /**
     * Shared state passed in by Init. This handler writes the login flag and cached user fields
     * into it, and reads cp_order_id and isSwitchAccount from it.
     */
    private SomeData _someData = null;

    /**
     * Either argument may be null; each callback checks for null and then skips its activity or
     * SomeData work.
     */
    public void Init(MainActivity activity, SomeData someData) {
        _activity = activity;
        _someData = someData;
    }

    @Override
    public void onInitSuccess(String msg) {
        MyTools.Log("调用init函数成功,msg:" + msg);
    }

    @Override
    public void onInitFailed(int type, int errCode, String errMsg) {
        MyTools.Log("调用init函数失败,type:" + type + ", errCode:" + errCode + ", errMsg:" + errMsg);
        // With an activity, a failed init asks the activity to initialise the SDK again.
        if (_activity != null) {
            MyTools.Log("重新调用初始化...");
            _activity.IninSDK();
        } else {
            MyTools.Log("初始化失败，而且没有MainActivity句柄，直接退出程序。");
            // Without an activity there is nothing to retry with, so this goes through the same
            // path as an SDK exit, which ends the process.
            onExitSuccess();
        }
    }

    @Override
    public void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo) {
        MyTools.Log("登录成功,platformName:" + platformName + ", loginUserInfo:" + loginUserInfo.toString());

        if (_someData != null) {
            // The flag is set before the JSON is built, so isLogin reports true even if building
            // the reply below throws.
            _someData.isLogin = true;
        }

        // If any put throws, the exception is only printed, and the partly filled object is still
        // sent to Unity below.
        JSONObject data = new JSONObject();
        try {
            data.put("code", 0);
            data.put("message", "login success");

            // The account ID is sent as a string, e.g. an ID of 12345 becomes "12345";
            // SomeData.uid gets the same form.
            data.put("uid", String.valueOf(loginUserInfo.getAccountID()));
            data.put("username", loginUserInfo.getAccountName());
            data.put("access_token", loginUserInfo.getAccessToken());
            // The channel's login gives no expiry time or refresh token: both stay empty.
            data.put("expire_times", "");
            data.put("refresh_token", "");

            // When the channel gives no user info, both avatar fields fall back to empty strings
            // in the reply and in the cache.
            ChannelUserInfo channelInfo = FusionSDK.getInstance().getChannelUserInfo();
            data.put("avatar", channelInfo != null ? channelInfo.getPictureLarge() : "");
            data.put("s_avatar", channelInfo != null ? channelInfo.getPictureSmall() : "");
            data.put("login_type", 0);

            // These cached values mirror the reply field for field, so onUserInfo can later send
            // Unity the same payload without a new login.
            if (_someData != null) {
                _someData.uid = String.valueOf(loginUserInfo.getAccountID());
                _someData.username = loginUserInfo.getAccountName();
                _someData.access_token = loginUserInfo.getAccessToken();
                _someData.expire_times = "";
                _someData.refresh_token = "";
                _someData.avatar = channelInfo != null ? channelInfo.getPictureLarge() : "";
                _someData.s_avatar = channelInfo != null ? channelInfo.getPictureSmall() : "";
                _someData.login_type = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 回调给unity
        UnityCommunication.SendToUnity("OnLoginCallBack", data.toString());

        // In a switch-account flow Unity receives OnLoginCallBack first and then OnSwitchAccount;
        // the flag is cleared so a later ordinary login does not repeat it.
        if (_someData != null && _someData.isSwitchAccount) {
            MyTools.Log("切换账号，登录账号成功");
            _someData.isSwitchAccount = false;
            UnityCommunication.SendToUnity("OnSwitchAccount", "");
        }
    }

    /**
     * Returns false whenever Init supplied no SomeData, so callers never read a null object
     * through this check.
     */
    public boolean isLogin() {
        MyTools.Log("是否登录：" + (_someData == null ? false : _someData.isLogin));
        if(_someData != null) return _someData.isLogin;
        return false;
    }

    public void onUserInfo() {
        MyTools.Log("获取用户信息接口，是否登录：" + isLogin());

        // Logged in, the reply carries the cached fields with code 0. Not logged in, it carries
        // only code -1 and "not login", under the same Unity callback name.
        if(isLogin()) {
            JSONObject data = new JSONObject();
            try {
                data.put("code", 0);
                data.put("message", "login success");

                // isLogin returned true, so _someData is non-null here. The values are whatever
                // the last onLoginSuccess cached.
                data.put("uid", _someData.uid);
                data.put("username", _someData.username);
                data.put("access_token", _someData.access_token);
                data.put("expire_times", _someData.expire_times);
                data.put("refresh_token", _someData.refresh_token);
                data.put("avatar", _someData.avatar);
                data.put("s_avatar", _someData.s_avatar);
                data.put("login_type", _someData.login_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityCommunication.SendToUnity("OnGetUserInfoCallBack", data.toString());
        } else {
            JSONObject data = new JSONObject();
            try {
                data.put("code", -1);
                data.put("message", "not login");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityCommunication.SendToUnity("OnGetUserInfoCallBack", data.toString());
        }
    }

    @Override
    public void onLoginFailed(String platformName, int type, int errCode, String errMsg) {
        MyTools.Log("登录失败,platformName:" + platformName + ", type:" + type + ", errCode:" + errCode + ", errMsg:" + errMsg);

        if (_someData != null) {
            // Clearing the flag makes onUserInfo answer "not login" until the next successful
            // login.
            _someData.isLogin = false;
        }

        JSONObject data = new JSONObject();
        try{
            // The SDK's error code and message pass through unchanged under the same
            // OnLoginCallBack name that success uses. Unity tells the two apart by code, which
            // success sets to 0.
            data.put("code", errCode);
            data.put("message", errMsg);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // 回调给unity
        UnityCommunication.SendToUnity("OnLoginCallBack", data.toString());

        // A failed login ends the switch: the flag is cleared and no OnSwitchAccount is sent.
        if (_someData != null && _someData.isSwitchAccount) {
            MyTools.Log("切换账号，登录账号失败");
            _someData.isSwitchAccount = false;
        }
    }

    @Override
    public void onLogoutSuccess() {
        MyTools.Log("退出登录成功。");

        if (_someData != null) {
            _someData.isLogin = false;
        }

        JSONObject data = new JSONObject();
        try{
            data.put("code", 0);
            data.put("message", "");
        }catch (JSONException e){
            e.printStackTrace();
        }
        // 回调给unity
        UnityCommunication.SendToUnity("OnLogoutCallBack", data.toString());

        // First half of an account switch: after the old account has logged out, login starts on
        // the activity, and its result arrives in onLoginSuccess or onLoginFailed.
        if(_someData != null && _someData.isSwitchAccount) {
            MyTools.Log("切换账号，退出当前登录账号成功，开始登录操作");
            _activity.login();
        }
    }

    @Override
    public void onLogoutFailed(int type, int errorCode, String errMsg) {
        MyTools.Log("退出登录失败，不做处理，type:" + type + ", errorCode:" + errorCode + ", errMsg:" + errMsg);

        // A failed logout ends the switch, so the new login is never started.
        if (_someData != null && _someData.isSwitchAccount) {
            MyTools.Log("切换账号，退出当前登录账号失败");
            _someData.isSwitchAccount = false;
        }
    }

    @Override
    public void onPaySuccess() {
        MyTools.Log("支付成功。");

        JSONObject data = new JSONObject();
        try {
            data.put("methodName", "pay");
            // Result fields are strings here ("0" for success, "-1" in onPayFailed) rather than
            // numbers, unlike the login replies.
            data.put("pay_result", "0");
            data.put("error_code", "0");
            data.put("error_msg", "pay success");
            data.put("out_trade_no", "");
            // The game's order id comes from SomeData.cp_order_id; out_trade_no is always empty in
            // both pay callbacks.
            data.put("cp_trade_no", _someData != null ? _someData.cp_order_id : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 回调给unity
        UnityCommunication.SendToUnity("OnVoidMethodCallback", data.toString());
    }

    @Override
    public void onPayFailed(int type, int errCode, String errMsg) {
        MyTools.Log("支付失败，type:" + type + ", errCode:" + errCode + ", errMsg");

        JSONObject data = new JSONObject();
        try {
            data.put("methodName", "pay");
            data.put("pay_result", "-1");
            data.put("error_code", String.valueOf(errCode));
            data.put("error_msg", errMsg);
            data.put("out_trade_no", "");
            data.put("cp_trade_no", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 回调给unity
        UnityCommunication.SendToUnity("OnVoidMethodCallback", data.toString());
    }

    @Override
    public void onExitSuccess() {
        MyTools.Log("onExit 退出SDK成功。");
        if (_activity != null) {
            _activity.finish();
        }
        // System.exit(0) ends the whole process even after finish, so nothing after this call
        // runs.
        System.exit(0);
    }

    @Override
    public void onCallExtMethodResult(String methodName, boolean state, Object... result) {
        MyTools.Log("调用额外方法结果:methodName" + methodName + ", state:" + state + ", results:" + result[0].toString());

        JSONObject data = new JSONObject();
        try {
            data.put("methodName", methodName);
            data.put("state", state ? "true" : "false");
            // Only a successful BIND_ACCOUNT result is reshaped. Every other method, including
            // BIND_ACCOUNT with state false, passes result[0] through as a string.
            if (methodName.equals("BIND_ACCOUNT") && state) {
                //解析用户数据
                JSONObject bindUserInfo = new JSONObject(result[0].toString());
                JSONObject userInfo = new JSONObject();
                // Only the listed keys are copied, each value turned into a string, e.g.
                // {"isBind":true,"userId":7,"extra":1} becomes {"isBind":"true","userId":"7"}.
                if (bindUserInfo.has("isBind")) {
                    userInfo.put("isBind", bindUserInfo.get("isBind").toString());
                }//是否绑定状态
                if (bindUserInfo.has("line")) {
                    userInfo.put("line", bindUserInfo.get("line").toString());
                }//Line平台
                if (bindUserInfo.has("facebook")) {
                    userInfo.put("facebook", bindUserInfo.get("facebook").toString());
                }//Facebook平台
                if (bindUserInfo.has("loginToken")) {
                    userInfo.put("loginToken", bindUserInfo.get("loginToken").toString());
                }
                if (bindUserInfo.has("google")) {
                    userInfo.put("google", bindUserInfo.get("google").toString());
                }//Google平台
                if (bindUserInfo.has("userId")) {
                    userInfo.put("userId", bindUserInfo.get("userId").toString());
                }//用户唯一编码
                if (bindUserInfo.has("requestMessage")) {
                    userInfo.put("requestMessage", bindUserInfo.get("requestMessage").toString());
                }
                if (bindUserInfo.has("apple")) {
                    userInfo.put("apple", bindUserInfo.get("apple").toString());
                }//Apple平台
                if (bindUserInfo.has("password")) {
                    userInfo.put("password", bindUserInfo.get("password").toString());
                }//密码
                if (bindUserInfo.has("twitter")) {
                    userInfo.put("twitter", bindUserInfo.get("twitter").toString());
                }//Twitter平台
                if (bindUserInfo.has("requestCode")) {
                    userInfo.put("requestCode", bindUserInfo.get("requestCode").toString());
                }
                if (bindUserInfo.has("loginUserType")) {
                    userInfo.put("loginUserType", bindUserInfo.get("loginUserType").toString());
                }
                if (bindUserInfo.has("account")) {
                    userInfo.put("account", bindUserInfo.get("account").toString());
                }//账号
                if (bindUserInfo.has("username")) {
                    userInfo.put("username", bindUserInfo.get("username").toString());
                }//用户名

                MyTools.Log("拼接的字符串:" + userInfo.toString());
                // The reshaped object is stored as a JSON string inside data, so Unity must parse
                // the result field a second time.
                data.put("result", userInfo.toString());
            } else if (methodName.equals("checkMessageCount") && state) {
                data.put("result", result[0].toString());
            } else if (methodName.equals("onAdLoad")) {
                data.put("result", result[0].toString());
            } else if (methodName.equals("onAdShow")) {
                data.put("result", result[0].toString());
            } else {
                data.put("result", result[0].toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 回调给unity
        UnityCommunication.SendToUnity("OnVoidMethodCallback", data.toString());
    }

    @Override
    public void onExtendResult(int type, String msg) {
        MyTools.Log("额外结果:type:" + type + ", msg:" + msg);
    }

    public void onGetProducts() {
        MyTools.Log("onGetProducts, 请求谷歌商品信息");
        // Asks the SDK for the product list using the activity from Init. A null or empty list
        // goes to the failure branch at the end.
        List list = FusionSDK.getInstance().getProducts(_activity);
        if (list != null && list.size() > 0) {
            MyTools.Log("查询商品详情成功 " + list.size());
            JSONObject data = new JSONObject();
            // Each product is parsed in its own try, so one bad entry does not stop the others
            // from being added.
            for (int i = 0; i < list.size(); i++) {
                try {
                    // 商品详情的json字符串存放在"zza"字段中
                    JSONObject jsonObject = new JSONObject((Map) list.get(i));
                    MyTools.Log("jsonObject:" + jsonObject.toString());
                    String productDetailsJson = jsonObject.getString("zza");
                    MyTools.Log("zzaJsonStr:" + productDetailsJson);
                    JSONObject jsonObj = new JSONObject(productDetailsJson);

                    // 产品id
                    String productId = jsonObj.getString("productId");
                    String productType = jsonObj.getString("type");
                    String description = "";
                    String title = "";
                    String name = "";
                    long priceAmountMicros = 0;
                    String priceCurrencyCode = "";
                    String formattedPrice = "";

                    // For "inapp", description, title, name and all three price fields are
                    // required; a missing one throws and skips this product.
                    if (productType.equals("inapp")) {
                        description = jsonObj.getString("description");
                        title = jsonObj.getString("title");
                        name = jsonObj.getString("name");
                        priceAmountMicros = jsonObj.getJSONObject("oneTimePurchaseOfferDetails").getLong("priceAmountMicros");
                        priceCurrencyCode = jsonObj.getJSONObject("oneTimePurchaseOfferDetails").getString("priceCurrencyCode");
                        formattedPrice = jsonObj.getJSONObject("oneTimePurchaseOfferDetails").getString("formattedPrice");
                    } else if (productType.equals("subs")) {//订阅，取第一个优惠方案的第一个价格阶段
                        description = jsonObj.has("description") ? jsonObj.getString("description") : "";
                        title = jsonObj.getString("title");
                        name = jsonObj.getString("name");
                        JSONArray subscriptionOfferDetailsArray = jsonObj.getJSONArray("subscriptionOfferDetails");
                        JSONArray pricingPhaseArray = subscriptionOfferDetailsArray.getJSONObject(0).getJSONArray("pricingPhases");

                        priceAmountMicros = pricingPhaseArray.getJSONObject(0).getLong("priceAmountMicros");
                        priceCurrencyCode = pricingPhaseArray.getJSONObject(0).getString("priceCurrencyCode");
                        formattedPrice = pricingPhaseArray.getJSONObject(0).getString("formattedPrice");
                    }

                    MyTools.Log("ProductId:" + productId);
                    MyTools.Log("Description:" + description);
                    MyTools.Log("Title:" + title);
                    MyTools.Log("ProductType:" + productType);
                    MyTools.Log("Name:" + name);
                    MyTools.Log("PriceAmountMicros:" + priceAmountMicros);
                    MyTools.Log("PriceCurrencyCode:" + priceCurrencyCode);
                    MyTools.Log("FormattedPrice:" + formattedPrice);

                    // Any other product type keeps the defaults set above: empty strings and a
                    // price of 0, with only ProductId and ProductType filled.
                    JSONObject productDetails = new JSONObject();
                    productDetails.put("ProductId", productId);
                    productDetails.put("Description", description);
                    productDetails.put("Title", title);
                    productDetails.put("ProductType", productType);
                    productDetails.put("Name", name);
                    // The price is passed on as the long that was read, with no scaling, e.g.
                    // 990000 stays 990000.
                    productDetails.put("PriceAmountMicros", priceAmountMicros);
                    productDetails.put("PriceCurrencyCode", priceCurrencyCode);
                    productDetails.put("FormattedPrice", formattedPrice);
                    MyTools.Log("单个查询商品详情:" + productDetails);
                    // Products are keyed by productId, so a later entry with the same id replaces
                    // the earlier one.
                    data.put(productId, productDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyTools.Log("查询商品详情成功,但是解析失败返回:" + e.getMessage());
                    // A parse failure sends a fail message for that product, then the loop goes on
                    // with the next one.
                    UnityCommunication.SendToUnity("OnQueryProductSkuDetailsFail", "{\"code\":-1,\"message\":\"query product success, parse json error\"}");
                }
            }
            // The success message is still sent after any per-product failures, with only the
            // products that parsed, so Unity can get both a fail and a success from one query.
            MyTools.Log("查询商品详情成功返回:" + data);
            // 回调给unity
            UnityCommunication.SendToUnity("OnQueryProductSkuDetailsSuccess", data.toString());
        } else {
            // Reached when the SDK returns null or an empty list; Unity gets code -1 under the
            // fail callback name.
            MyTools.Log("查询商品详情失败");
            JSONObject data = new JSONObject();
            try {
                data.put("code", -1);
                data.put("message", "query product failed.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 回调给unity
            UnityCommunication.SendToUnity("OnQueryProductSkuDetailsFail", data.toString());
        }
    }
}

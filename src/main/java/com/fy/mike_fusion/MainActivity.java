/*
 * Connects Unity to FusionSDK. onCreate creates the shared SomeData and the MikeFusionCBHandler,
 * gives the handler this activity and that data, and then starts the SDK with the handler as its
 * listener. Calls from Unity pass JSON strings, which are turned into KuPayInfo or KuRoleInfo and
 * handed to FusionSDK; a malformed JSON string is only logged. getUserInfo, getProducts and
 * isLogin are answered by the handler, not the SDK. Activity results, permission results and
 * lifecycle events are passed on to the SDK, and activity and permission results also to the
 * permission handler.
 */
package com.fy.mike_fusion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fy.pandaking.MyTools;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.permission.MkPermissionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏主界面：Unity 调用这里的公开方法（参数为 JSON 字符串），SDK 结果经 MikeFusionCBHandler 回到 Unity
 */
public class MainActivity extends Activity {

    private SomeData someData;
    private MikeFusionCBHandler cbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        someData = new SomeData();
        // The handler must exist and hold the data before IninSDK, because the SDK is given it as
        // the listener for init results.
        cbHandler = new MikeFusionCBHandler();
        cbHandler.Init(this, someData);
        IninSDK();
    }

    public void IninSDK() {
        MyTools.Log("IninSDK");
        FusionSDK.getInstance().init(this, cbHandler);
    }

    public void login() {
        FusionSDK.getInstance().login(this);
    }

    public void logout() {
        FusionSDK.getInstance().logout(this);
    }

    /**
     * 切换账号：先注销，注销成功后 MikeFusionCBHandler 再发起登录
     */
    public void switchAccount() {
        // The flag is set before logout so the handler already sees it when the logout result
        // comes back.
        someData.isSwitchAccount = true;
        logout();
    }

    /**
     * json: cp_order_id, product_id, product_name, price（分）, extra 及角色字段
     */
    public void pay(String json) {
        try {
            JSONObject data = new JSONObject(json);
            // The order id is kept in someData so it is still there after pay returns. Missing
            // keys become "" and a missing price becomes 0.
            someData.cp_order_id = data.optString("cp_order_id");
            KuPayInfo payInfo = new KuPayInfo(data.optString("product_id"), data.optString("product_name"),
                    data.optInt("price"), someData.cp_order_id, data.optString("extra"));
            FusionSDK.getInstance().pay(this, payInfo, parseRoleInfo(data));
        } catch (JSONException e) {
            MyTools.Log("pay 参数错误: " + e.getMessage());
        }
    }

    public void getUserInfo() {
        cbHandler.onUserInfo();
    }

    public void getProducts() {
        cbHandler.onGetProducts();
    }

    public boolean isLogin() {
        return cbHandler.isLogin();
    }

    /**
     * params: JSON 数组，按顺序作为方法参数
     */
    public void callExtMethod(String methodName, String params) {
        try {
            // Null or empty params means no arguments. For example, ["a","b"] gives the arguments
            // "a" and "b"; text that is not a JSON array is only logged.
            JSONArray array = new JSONArray(params == null || params.isEmpty() ? "[]" : params);
            Object[] args = new Object[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // Elements are read with getString, so every argument reaches the SDK as a String.
                args[i] = array.getString(i);
            }
            FusionSDK.getInstance().callExtMethod(this, methodName, args);
        } catch (JSONException e) {
            MyTools.Log("callExtMethod 参数错误: " + e.getMessage());
        }
    }

    /**
     * json: role_id, role_name, role_level, vip_level, server_id, server_name
     */
    public void submitRoleInfo(String json) {
        try {
            FusionSDK.getInstance().submitRoleInfo(this, parseRoleInfo(new JSONObject(json)));
        } catch (JSONException e) {
            MyTools.Log("submitRoleInfo 参数错误: " + e.getMessage());
        }
    }

    private KuRoleInfo parseRoleInfo(JSONObject data) {
        // optString gives "" for a missing key, so an absent field becomes an empty string, never
        // null.
        return new KuRoleInfo(data.optString("role_id"), data.optString("role_name"), data.optString("role_level"),
                data.optString("vip_level"), data.optString("server_id"), data.optString("server_name"));
    }

    public void doExit() {
        FusionSDK.getInstance().exit(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to the SDK and then to the permission handler.
        FusionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
        MkPermissionHandler.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MkPermissionHandler.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before super.onDestroy, while the activity is not yet destroyed.
        FusionSDK.getInstance().onDestroy(this);
        super.onDestroy();
    }
}

/*
 * Builds tracking events as JSON strings and passes them through sendBiData. sendBiData drops an
 * empty type name or payload, routes CDN load errors to reportCdnError and sends every other type
 * to ignoreBiData. Most builders set a "phylum" code or a "metric" name, plus status fields where
 * actionStatus is 1 for success and 2 for failure. A heartbeat reports the saved role info once at
 * start and then on a repeating Timer whose period comes from local settings; close cancels it.
 * One shared instance is created lazily by getInstance.
 */
package com.jz.overseasdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;

import app.network.KuFusionRequestHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Description: 统计模块公共类
 */

public class BiTrackingUtil {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static BiTrackingUtil instance = null;

    /**
     * Set by reportCdnError when the first CDN error with a non-empty inetAddress arrives; later
     * errors with an address return early. Errors without an address never touch it.
     */
    private boolean cdnErrorReported = false;

    public static BiTrackingUtil getInstance() {
        if (instance == null) {
            instance = new BiTrackingUtil();
        }
        return instance;
    }

    /**
     * Only the heartbeat timer is stopped; cdnErrorReported keeps its value.
     */
    public void close() {
        cancelBeatTimer();
    }

    public void sendBiData(Activity context, String biTypeName, String jsonData) {
        if (TextUtils.isEmpty(biTypeName) || TextUtils.isEmpty(jsonData)) {
            return;
        }
        // Only the exact, case-sensitive type name "loadingCDNResError" takes the CDN path.
        if (biTypeName.equals("loadingCDNResError")) {
            reportCdnError(context, biTypeName, jsonData);
        }else {
            ignoreBiData(context, biTypeName, jsonData);
        }
    }

    // 忽略所有的统计数据
    private void ignoreBiData(Activity context, String biTypeName, String jsonData) {

    }

    public void sendChannelCallback(Activity context, Boolean success, int code, String msg) {
        Map result = new HashMap<String, String>();
        result.put("code", String.valueOf(code));//添加code
        result.put("msg", msg);
        result.put("actionStatus", String.valueOf(success ? 1 : 2));
        result.put("actionMsg", msg);
    }

    /**
     * The JSON of a map holding only msg becomes the classfield of the event built by
     * sendChannelCallbackData.
     */
    public void sendChannelCallback(Activity context, Boolean success, String msg) {
            Map result = new HashMap<String, String>();
            result.put("msg", msg);
            String jsonData = KuUtil.getJsonStr4Map(result);
            getInstance().sendChannelCallbackData(context, jsonData, success, msg);
    }

    private void sendChannelCallbackData(Activity context, String result, Boolean success, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "19");
            // The result is stored as a plain string under "classfield", not as a nested JSON
            // object.
            jsonObject.put("classfield", result);
            jsonObject.put("actionStatus", String.valueOf(success ? 1 : 2));
            jsonObject.put("actionMsg", msg);

            // code is copied only when result parses as JSON and has a "code" field. Otherwise the
            // exception is swallowed and the event is sent without code.
            try {
                jsonObject.put("code", new JSONObject(result).getString("code"));
            } catch (Exception e) {
            }
            String jsonData = jsonObject.toString();
            sendBiData(context, "channelCallback", jsonData);
        } catch (Exception e) {
        }
    }

    /**
     * actionMsg gets a success or error label in front of msg, and code is sent as a decimal
     * string; for example, code 0 becomes "0".
     */
    public void sendChannelSdkInitResult(Activity context, boolean success, int code, String msg) {
        try {
                Map result = new HashMap<String, String>();
                result.put("metric", "channelSdkInit");
                result.put("actionStatus", String.valueOf(success ? 1 : 2));
                if(success){
                    result.put("actionMsg", "成功" + msg);
                }else{
                    result.put("actionMsg", "错误信息" + msg);
                }
                result.put("code", code+"");//添加code
                Log.d("111111", result.toString());
                String json = KuUtil.getJsonStr4Map(result);
                sendBiData(context, "channelSdkInit", json);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    // SDK初始化结果BI
    public void sendFsSdkInitResult(Activity context, boolean success, String msg) {
        try {

                Map result = new HashMap<String, String>();
                result.put("metric", "sdkInit");
                result.put("actionStatus", String.valueOf(success ? 1 : 2));
                result.put("actionMsg", msg);
                String json = KuUtil.getJsonStr4Map(result);
                sendBiData(context, "sdkInit", json);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    /**
     * json is forwarded unchanged; sendBiData drops it if it is null or empty.
     */
    public void sendRequestPermissionResult(Activity context, String json) {
        try {
            sendBiData(context, "phoneAuthResult", json);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    /**
     * actionStatus is fixed at "1" because this event marks the start of a permission request.
     */
    public void sendRequestPermissionStart(Activity context) {
        try {
            Map result = new HashMap<String, String>();
            result.put("metric", "phoneAuthNew");
            result.put("actionStatus", 1 + "");
            String json = KuUtil.getJsonStr4Map(result);
            sendBiData(context, "phoneAuthNew", json);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    // 开始启动统计(上报角色信息)
    public void startBeatTracking(Activity context) {
        // The first role report is sent before the timer starts. If it throws, the timer is never
        // started and the exception is swallowed.
        try {
            sendRoleInfoRequest(context);
            startBeatTimer(context);
        } catch (Exception e) {

        }
    }

    /**
     * The login, loginChannel, loginPage, openApp and startApp events share one shape: a fixed
     * phylum code and an empty classfield.
     */
    public void sendLogin4Fs(Activity context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "25");
            jsonObject.put("classfield", "");
            String jsonData = jsonObject.toString();
            sendBiData(context, "login", jsonData);
        } catch (Exception e) {

        }
    }

    public void sendLoginChannel4Fs(Activity context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "20");
            jsonObject.put("classfield", "");
            String jsonData = jsonObject.toString();
            sendBiData(context, "loginChannel", jsonData);
        } catch (Exception e) {

        }
    }

    public void sendLoginPage4Fs(Activity context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "15");
            jsonObject.put("classfield", "");
            String jsonData = jsonObject.toString();
            sendBiData(context, "loginPage", jsonData);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    public void sendOpenApp4Fs(Activity context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "1");
            jsonObject.put("classfield", "");
            String jsonData = jsonObject.toString();
            sendBiData(context, "openApp", jsonData);
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same phylum "1" as sendOpenApp4Fs but under the type name "startApp".
     */
    public void sendOpenApp4SA(Activity context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "1");
            jsonObject.put("classfield", "");
            String jsonData = jsonObject.toString();
            sendBiData(context, "startApp", jsonData);
        } catch (Exception e) {

        }
    }

    // 发送资源CDN访问错误
    private void reportCdnError(Activity context, String biTypeName, String jsonData) {
        // Missing keys read as empty strings through optString; malformed JSON throws and is
        // swallowed.
        try {
            JSONObject temp = new JSONObject(jsonData);
            String fileUrl = temp.optString("fileURL");
            String inetAddress = temp.optString("inetAddress");
            String type = temp.optString("type");

            // With an empty inetAddress, that empty value is also passed as traceroutePing. The
            // one-time flag is not checked, so each such error is forwarded.
            if (TextUtils.isEmpty(inetAddress)) {
                sendCdnErrorData(context, biTypeName, fileUrl, inetAddress, type, inetAddress);
                return;
            }
            if (cdnErrorReported) {
                return;
            }
            cdnErrorReported = true;


        } catch (Exception e) {

        }
    }

    /**
     * The role info is read from KuLocalSaveManager on each call, so every heartbeat reports the
     * latest saved role. The callback ignores the response.
     */
    private void sendRoleInfoRequest(Activity context) {
        KuRoleInfo roleInfo = KuLocalSaveManager.getInstance().getKuRoleInfo();
        KuFusionRequestHelper.getInstance().reportRoleInfo(context, roleInfo, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {

            }
        });
    }

    /**
     * Timer and task are static while other state is per instance; cancelling clears both.
     */
    private static Timer timer;
    private static TimerTask beatTask;

    /**
     * When no timer exists this only clears beatTask, so it can be called repeatedly.
     */
    private void cancelBeatTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            beatTask = null;
        } catch (Exception e) {
        }
    }

    private void startBeatTimer(final Activity context) {
        try {
            // Cancelling first means repeated startBeatTracking calls leave at most one timer
            // running.
            cancelBeatTimer();

            timer = new Timer();
            beatTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, not the UI thread, and keeps a
                    // reference to the activity passed to startBeatTimer.
                    sendRoleInfoRequest(context);
                }
            };
            // The interval is taken as seconds, for example 30 gives a first report after 30000
            // ms, then one every 30000 ms. Zero or less makes schedule throw, and the new timer is
            // cancelled.
            timer.schedule(beatTask, KuLocalSaveManager.getInstance().getBiEverytime() * 1000,
                    KuLocalSaveManager.getInstance().getBiEverytime() * 1000);
        } catch (Exception e) {
            cancelBeatTimer();
        }
    }

    // 整理CDN资源访问失败信息
    private void sendCdnErrorData(Activity context, String biTypeName, String fileURL, String inetAddress, String type, String traceroutePing) {
        // Packs the four CDN fields into a new JSON object and hands its text to ignoreBiData
        // under the original type name.
        try {
            JSONObject temp = new JSONObject();
            temp.put("fileURL", fileURL);
            temp.put("inetAddress", inetAddress);
            temp.put("type", type);
            temp.put("traceroutePing", traceroutePing);
            ignoreBiData(context, biTypeName, temp.toString());
        } catch (Exception e) {

        }
    }

}

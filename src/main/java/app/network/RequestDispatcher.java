/*
 * Builds request parameters from a KuRequestCallback and hands them to NetworkRequest. sendGet and
 * sendPost go through dispatch, which first needs the init params stored in KuLocalSaveManager;
 * GET appends the url-encoded parameter map to the url, while POST adds an MD5 requestSign and
 * sends the map as url-encoded JSON. postRequestData posts the same kind of JSON body with no
 * signature and no dispatch step.
 */
package app.network;

import android.app.Activity;
import android.util.Log;

import com.jz.overseasdk.callback.KuRequestCallback;
import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuMD5Util;
import com.jz.overseasdk.util.KuPostUtil;
import com.jz.overseasdk.util.KuReflectResourceUtil;
import com.jz.overseasdk.util.KuUtil;

import java.util.HashMap;

import org.json.JSONException;

public abstract class RequestDispatcher {
    public static int TYPE_GET = 0x01;
    public static int TYPE_POST = 0x02;
    public static void sendGet(Activity activity, String url, KuRequestCallback callback, int requestCode) {
        dispatch(activity, url, false, TYPE_GET, callback, requestCode);
        Log.d("ttt123",url+"  content"+requestCode);
    }

    public static void sendPost(Activity activity, String url, KuRequestCallback callback, int requestCode) {
        dispatch(activity, url, false, TYPE_POST, callback, requestCode);
        Log.d("ttt123",url+"  content"+requestCode);
    }

    private static void dispatch(Activity activity, String url, boolean extendIp, int reqType, KuRequestCallback callback, int requestCode) {
        KuInitInfo initInfo = KuLocalSaveManager.getInstance().getUsInitParams();
        // Without stored init params the request is dropped with only a debug log, and the
        // callback is never invoked.
        if (initInfo == null) {
            KuLog.d("初始化参数为空");
            return;
        }

        try {
            if (reqType == TYPE_GET) {
                sendGetWithParams(activity, url, extendIp, callback, requestCode, initInfo);
            }
            else if(reqType == TYPE_POST)
            {
                sendPostWithSign(activity, url, extendIp, callback, requestCode, initInfo);
            }
            else {
                KuLog.d("KuNetWorker 暂不支持该请求方法");
            }
        } catch (Exception e) {
            KuLog.e(e.getMessage(),e);
            KuUtil.showTip(activity, KuReflectResourceUtil.getInstance(activity.getResources(),activity.getPackageName()).getResApkString("mk_msg_request_error"));
        }
    }

    private static void sendPostWithSign(Activity activity, String url, boolean extendIp, KuRequestCallback callback, int requestCode, KuInitInfo initInfo) throws JSONException {

        HashMap<String, Object> data = callback.getDataMap(initInfo);
        // The signature input is the map's sign string followed by the SDK API key, hashed with
        // MD5; it is computed before requestSign is put, so the signature does not cover itself.
        String signString = KuPostUtil.createSignString(data) + KuUtil.getSDKApiKey();
        String md5 = KuMD5Util.stringToMD5(signString);
        data.put("requestSign", md5);

        // The encoded JSON covers the whole map, including requestSign.
        String outParam = KuPostUtil.getRequestJsonDataUrlEncoder(data, "utf-8");
        KuLog.w(KuUtil.isDebugNetApi(url));
        doPost(url, outParam, callback, requestCode);
    }
    public static void postRequestData(String url, KuRequestCallback callback, int requestCode) {
        KuInitInfo initInfo = KuLocalSaveManager.getInstance().getUsInitParams();
        if (initInfo == null) {
            KuLog.d("初始化参数为空");
            return;
        }
        String outParam = "";
        try {
            HashMap<String, Object> data = callback.getDataMap(initInfo);
            // A null map or a JSONException leaves the body empty, and the empty body is still
            // posted.
            if (data != null) {
                outParam = KuPostUtil.getRequestJsonDataUrlEncoder(data, "utf-8");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            outParam = "";
        }
        NetworkRequest.postRequest(url, requestCode, outParam, callback);
    }
    private static void sendGetWithParams(Activity activity, String url, boolean extendIp, KuRequestCallback callback, int requestCode, KuInitInfo initInfo) throws JSONException {

        HashMap<String, Object> data = callback.getDataMap(initInfo);
        StringBuffer getString = KuPostUtil.getRequestDataUrlEncoder(data, "utf-8");
        Log.d("test0011001",getString.toString());
        // The encoded parameters are appended to url as they are, with no separator added here.
        doGet(url + getString.toString(), callback, requestCode);
    }


    private static void doPost(String url, String content, KuRequestCallback callback, int requestCode) {
        NetworkRequest.postRequest(url, requestCode, content, callback);
    }

    private static void doGet(String url, KuRequestCallback callback, int requestCode) {
        NetworkRequest.getRequest(url, requestCode, callback);
    }

}

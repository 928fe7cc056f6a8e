/*
 * Sends GET and POST requests asynchronously with OkHttp and reports each outcome through a
 * KuRequestCallback as the caller's request code, a success flag and a string. Success means HTTP
 * 200 and carries the response body; any other status carries the reason message, and a transport
 * or build error carries the exception message. Each request builds a new OkHttpClient, and
 * results arrive on an OkHttp worker thread, except errors thrown while building, which are
 * reported on the calling thread.
 */
package app.network;

import com.jz.overseasdk.callback.KuRequestCallback;
import com.jz.overseasdk.util.KuLanguageUtil;
import com.jz.overseasdk.util.KuLog;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class NetworkRequest {

    /**
     * A null callback drops the result silently.
     */
    private static void notifyCallback(int reqType, boolean success, String content, KuRequestCallback callback) {
        if (callback != null)
            callback.onRequestCallback(reqType, success, content);
    }

    public static void postRequest(final String url, final int code, String content, final KuRequestCallback callback) {
        try {
            // The POST body is sent as plain text with a language header taken from
            // KuLanguageUtil; getRequest sends no such header.
            MediaType mediaType = MediaType.parse("text/plain");
            Request request = new Request.Builder().url(url)
                    .header("language", KuLanguageUtil.getApiRequestLanguage())
                    .post(RequestBody.create(mediaType, content))
                    .build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    KuLog.e("request connect fail:" + e.getMessage());
                    notifyCallback(code, false, e.getMessage(), callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only exactly 200 counts as success, so a 201 or 204 reply goes to the
                    // failure branch with its status message.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        notifyCallback(code, true, response.body().string(), callback);
                    } else {
                        KuLog.e("postRequest request connect fail:" + response.code() + " msg :" + response.message());
                        // Closed before notifying because the failure path never reads the body.
                        response.close();
                        notifyCallback(code, false, response.message(), callback);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the request or enqueuing throws, e.g. for a malformed url; the
            // callback then runs synchronously before postRequest returns.
            KuLog.e("request net error, " + e.getMessage(), e);
            notifyCallback(code, false, e.getMessage(), callback);
        }
    }

    public static void getRequest(final String url, final int code, final KuRequestCallback callback) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    KuLog.e("request connect fail:" + e.getMessage());
                    notifyCallback(code, false, e.getMessage(), callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        notifyCallback(code, true, response.body().string(), callback);
                    } else {
                        response.close();
                        notifyCallback(code, false, response.message(), callback);
                    }
                }
            });
        } catch (Exception e) {
            // Same synchronous failure report as in postRequest.
            KuLog.e("request net error, " + e.getMessage(), e);
            notifyCallback(code, false, e.getMessage(), callback);
        }
    }
}

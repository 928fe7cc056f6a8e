/*
 * Stand-in for AIHelp customer support (not the real SDK). Events go out later on the main looper,
 * as JSON text with an int "eventType", to the listener registered for their type at delivery
 * time (none registered: dropped and logged):
 *   INITIALIZATION {"eventType":1,"isSuccess":b}   after initialize (domain and appId required)
 *   USER_LOGIN     {"eventType":2,"isSuccess":b,"userId":id}   after login
 *   MESSAGE_ARRIVAL {"eventType":5,"msgCount":n}   after fetchUnreadMessageCount
 *   UNREAD_TASK_COUNT {"eventType":8,"taskCount":n} after fetchUnreadTaskCount
 * Unread counts are the support replies waiting for the logged-in user, kept by the support side
 * in this stand-in's SharedPreferences "aihelp_stub" (keys "unread_<userId>" for messages,
 * "unread_task_<userId>" for tasks; 0 when absent). show() opens support for that user, so both
 * become read (0). Fetches before initialize or without a logged-in user are ignored.
 * Logs with tag "AIHelpStub":
 *   "initialize domain=<d> appId=<a> language=<l>" (+ " failed: ..." when refused)
 *   "login userId=<id>", "show tag=<tag> userId=<id>", "updateSDKLanguage <language>",
 *   "updateUserInfo userName=<name> customData=<data>",
 *   "setPushTokenAndPlatform platform=<p> token=<t>",
 *   "fetchUnreadMessageCount userId=<id> msgCount=<n>", "fetchUnreadTaskCount userId=<id> taskCount=<n>",
 *   "registerAsyncEventListener <TYPE>", "deliver <TYPE> <json>", "no listener for <TYPE>, dropped <json>",
 *   "<method> ignored: ..." for calls made too early.
 */
package net.aihelp.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.LoginConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

public final class AIHelpSupport {

    private static final String TAG = "AIHelpStub";

    private static final Map<EventType, AsyncEventListener> listeners = new EnumMap<>(EventType.class);
    private static Context context;
    private static String userId;

    private AIHelpSupport() {
    }

    public static void initialize(Context ctx, String domain, String appId, String language) {
        boolean ok = !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
        context = ok ? ctx.getApplicationContext() : null;
        userId = null;
        Log.i(TAG, "initialize domain=" + domain + " appId=" + appId + " language=" + language
                + (ok ? "" : " failed: domain and appId are required"));
        deliverLater(EventType.INITIALIZATION, event(EventType.INITIALIZATION).put("isSuccess", ok));
    }

    public static void registerAsyncEventListener(EventType type, AsyncEventListener listener) {
        synchronized (listeners) {
            listeners.put(type, listener);
        }
        Log.i(TAG, "registerAsyncEventListener " + type);
    }

    public static void login(LoginConfig loginConfig) {
        if (context == null) {
            Log.w(TAG, "login ignored: not initialized");
            return;
        }
        String id = loginConfig.getUserId();
        boolean ok = !TextUtils.isEmpty(id);
        if (ok) {
            userId = id;
        }
        Log.i(TAG, "login userId=" + id + (ok ? "" : " failed: userId is required"));
        deliverLater(EventType.USER_LOGIN, event(EventType.USER_LOGIN).put("isSuccess", ok).put("userId", id));
    }

    /** Opens support for the logged-in user: the replies waiting for them are read now. */
    public static void show(String tag) {
        if (context == null) {
            Log.w(TAG, "show ignored: not initialized, tag=" + tag);
            return;
        }
        Log.i(TAG, "show tag=" + tag + " userId=" + userId);
        if (userId != null) {
            prefs().edit().putInt("unread_" + userId, 0).putInt("unread_task_" + userId, 0).commit();
        }
    }

    public static void updateSDKLanguage(String language) {
        Log.i(TAG, "updateSDKLanguage " + language);
    }

    public static void updateUserInfo(UserConfig userConfig) {
        Log.i(TAG, "updateUserInfo userName=" + userConfig.getUserName() + " customData=" + userConfig.getCustomData());
    }

    public static void setPushTokenAndPlatform(String pushToken, PushPlatform platform) {
        Log.i(TAG, "setPushTokenAndPlatform platform=" + platform + " token=" + pushToken);
    }

    public static void fetchUnreadMessageCount() {
        fetchCount("fetchUnreadMessageCount", EventType.MESSAGE_ARRIVAL, "unread_", "msgCount");
    }

    public static void fetchUnreadTaskCount() {
        fetchCount("fetchUnreadTaskCount", EventType.UNREAD_TASK_COUNT, "unread_task_", "taskCount");
    }

    private static void fetchCount(String method, EventType type, String keyPrefix, String field) {
        if (context == null || userId == null) {
            Log.w(TAG, method + " ignored: " + (context == null ? "not initialized" : "no user logged in"));
            return;
        }
        int count = prefs().getInt(keyPrefix + userId, 0);
        Log.i(TAG, method + " userId=" + userId + " " + field + "=" + count);
        deliverLater(type, event(type).put(field, count));
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("aihelp_stub", Context.MODE_PRIVATE);
    }

    private static Json event(EventType type) {
        return new Json().put("eventType", type.getCode());
    }

    private static void deliverLater(EventType type, Json event) {
        final String json = event.object.toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            AsyncEventListener listener;
            synchronized (listeners) {
                listener = listeners.get(type);
            }
            if (listener == null) {
                Log.i(TAG, "no listener for " + type + ", dropped " + json);
                return;
            }
            Log.i(TAG, "deliver " + type + " " + json);
            listener.onAsyncEventReceived(json, new Acknowledgment());
        });
    }

    /** JSONObject whose put does not throw a checked exception. */
    private static final class Json {
        final JSONObject object = new JSONObject();

        Json put(String key, Object value) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }
}

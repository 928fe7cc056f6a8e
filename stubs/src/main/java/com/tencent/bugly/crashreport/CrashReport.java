/*
 * Stand-in for Tencent Bugly's CrashReport (not the real SDK): keeps the app id, user id and user
 * data given after initCrashReport, and reports caught exceptions with them in the log. Calls
 * before initCrashReport are ignored (logged). Logs with tag "BuglyStub":
 *   "initCrashReport appId=<id> debug=<b>", "setUserId <id>", "putUserData <key>=<value>",
 *   "postCatchedException <exception> userId=<id> userData={k=v, ...}",
 *   "<method> ignored: not initialized".
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class CrashReport {

    private static final String TAG = "BuglyStub";

    private static final Map<String, String> userData = new TreeMap<>();
    private static String appId;
    private static String userId;

    /** A new init (a new process, or a new test) starts with no user. */
    public static synchronized void initCrashReport(Context context, String buglyAppId, boolean debug) {
        appId = buglyAppId;
        userId = null;
        userData.clear();
        Log.i(TAG, "initCrashReport appId=" + buglyAppId + " debug=" + debug);
    }

    public static synchronized void setUserId(Context context, String id) {
        if (appId == null) {
            Log.w(TAG, "setUserId ignored: not initialized");
            return;
        }
        userId = id;
        Log.i(TAG, "setUserId " + id);
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        if (appId == null) {
            Log.w(TAG, "putUserData ignored: not initialized");
            return;
        }
        userData.put(key, value);
        Log.i(TAG, "putUserData " + key + "=" + value);
    }

    public static synchronized void postCatchedException(Throwable thrown) {
        if (appId == null) {
            Log.w(TAG, "postCatchedException ignored: not initialized");
            return;
        }
        Log.w(TAG, "postCatchedException " + thrown + " userId=" + userId + " userData=" + userData, thrown);
    }
}

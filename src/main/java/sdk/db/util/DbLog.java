/*
 * Writes database module messages to the Android log under one tag; String.valueOf turns a null
 * message into the text null.
 */
package sdk.db.util;

import android.util.Log;

/**
 * 数据库模块日志
 */
public class DbLog {

    private static final String TAG = "SdkDb";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}

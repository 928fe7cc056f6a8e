/*
 * Log wrappers that use the permission library's fixed tag. A null message is logged as the text
 * "null".
 */
package com.welbelix.permission.utils;

import android.util.Log;

/**
 * @description : 权限库日志工具
 */
public class LogUtil {

    private static final String TAG = "MkPermission";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}

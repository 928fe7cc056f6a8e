/*
 * Wraps Android Log with one fixed tag. String.valueOf turns a null message into the text "null"
 * instead of throwing.
 */
package com.jz.overseasdk.util;

import android.util.Log;

/**
 * SDK 日志工具
 */
public class KuLog {

    private static final String TAG = "KuSdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}

/*
 * Writes game-side debug messages to logcat under one fixed tag.
 */
package com.fy.pandaking;

import android.util.Log;

/**
 * 游戏侧日志
 */
public class MyTools {

    public static void Log(String msg) {
        Log.d("MikeFusion", msg);
    }
}

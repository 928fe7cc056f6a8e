/*
 * Base for third-party managers. Subclasses return a log tag from setLogTag, and the debug and
 * info logs use it, falling back to "KuSdk" when it is null.
 */
package com.jz.overseasdk.thirdplatform;

import android.util.Log;

/**
 * 第三方平台管理类基类，日志带上各平台自己的标签
 */
public abstract class KuBaseManager {

    public abstract String setLogTag();

    private String getLogTag() {
        return setLogTag() == null ? "KuSdk" : setLogTag();
    }

    public void printDebugLog(String msg) {
        Log.d(getLogTag(), String.valueOf(msg));
    }

    public void printInfoLog(String msg) {
        Log.i(getLogTag(), String.valueOf(msg));
    }
}

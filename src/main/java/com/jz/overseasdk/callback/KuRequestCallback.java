/*
 * An implementation builds the request body from the init info in getDataMap and handles the
 * reply, given a success flag and the raw content, in onRequestCallback.
 */
package com.jz.overseasdk.callback;

import com.jz.overseasdk.info.KuInitInfo;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 一次网络请求：提供请求数据，并处理返回内容
 */
public abstract class KuRequestCallback {

    public abstract HashMap<String, Object> getDataMap(KuInitInfo initInfo) throws JSONException;

    public abstract void onRequestCallback(int reqType, boolean success, String content);
}

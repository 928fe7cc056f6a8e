/*
 * Receives one fusion server result: a code, a message and the fields of the reply's data object.
 */
package com.jz.overseasdk.callback;

import java.util.Map;

/**
 * 融合服务器请求结果回调，code 为 0 表示成功
 */
public interface IKuRequestCallback {
    void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map);
}

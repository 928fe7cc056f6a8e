/*
 * Receives the raw permission results: grantResults[i] is the result for permissions[i].
 */
package com.welbelix.permission.inf;

/**
 * @description : 权限申请原始结果回调（Activity.onRequestPermissionsResult 的参数）
 */
public interface IPermissionsResultCallback {

    void resultCallback(int requestCode, String[] permissions, int[] grantResults);
}

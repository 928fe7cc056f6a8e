/*
 * Called with the permission names just before they are requested.
 */
package com.welbelix.permission.inf;

/**
 * @description : 权限申请开始回调，参数为即将申请的权限
 */
public interface IPermissionsStartCallback {

    void startCallback(String[] permissions);
}

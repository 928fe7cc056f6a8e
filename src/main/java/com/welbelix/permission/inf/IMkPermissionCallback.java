package com.welbelix.permission.inf;

import java.util.List;

/**
 * @description : 权限申请结果回调
 */
public interface IMkPermissionCallback {

    //已授予的权限
    void onGranted(List<String> permissions);

    //申请的权限全部授予
    void onAllGranted();

    //被拒绝的权限
    void onRefused(List<String> permissions);
}

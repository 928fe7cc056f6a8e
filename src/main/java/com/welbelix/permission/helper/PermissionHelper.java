/*
 * Process-wide holder for the callbacks and tip texts that app code registers before a request.
 * MkPermissionHelper reads them while the request runs. It only stores and returns references;
 * nothing here starts a request or invokes a callback.
 */
package com.welbelix.permission.helper;

import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IMkPermissionRefuseCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.inf.IPermissionsStartCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * @description : 权限帮助类，记录申请权限过程中各种回调。
 */
public class PermissionHelper {

    private static PermissionHelper instance;//类对象
    private IMkPermissionCallback permissionWindowCallback; //权限声明SYSTEM_ALERT_WINDOW的回调函数
    private IMkPermissionCallback permissionInstallCallback; //权限声明PM_INSTALL的回调函数
    private IMkPermissionCallback mkPermissionCallback; //权限申请{AndroidManifest}流程回调方法
    private IMkPermissionRefuseCallback mkPermissionRefuseCallback;//权限拒绝回调方法
    private IPermissionsResultCallback resultCallback;//权限返回结果回调函数
    private IPermissionsStartCallback startCallback;//权限申请开始回调函数
    /**
     * Maps a permission name to its tip text. It starts empty, but the setter may replace it with
     * null, which its readers check for. Readers get this live map, and showing a tip blanks that
     * tip's entry in it.
     */
    private Map<String,String> permissionTipMap = new HashMap<>();


    /**
     * 获取帮助类对象（懒汉式单例）
     */
    public static PermissionHelper getInstance() {
        // Created on the first call and reused afterwards, so callbacks set through one
        // getInstance() result are seen by every later caller.
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }


    /**
     * Read by both request flows to report granted and refused permissions and overall success.
     */
    public IMkPermissionCallback getMkPermissionCallback() {
        return mkPermissionCallback;
    }

    /**
     * Read only in dialog mode when some permissions end up refused, to pass their names and tip
     * texts.
     */
    public IMkPermissionRefuseCallback getMkPermissionRefuseCallbak() {
        return mkPermissionRefuseCallback;
    }

    public IMkPermissionCallback getPermissionInstallCallback() {
        return permissionInstallCallback;
    }

    public Map<String, String> getPermissionTipMap() {
        return permissionTipMap;
    }

    public IMkPermissionCallback getPermissionWindowCallback() {
        return permissionWindowCallback;
    }

    /**
     * Called after the standard result handling, only for results whose code matches the handler
     * request code from the start bundle.
     */
    public IPermissionsResultCallback getResultCallback() {
        return resultCallback;
    }

    public IPermissionsStartCallback getStartCallback() {
        return startCallback;
    }

    public void setMkPermissionCallback(IMkPermissionCallback mkPermissionCallback) {
        this.mkPermissionCallback = mkPermissionCallback;
    }

    public void setMkPermissionRefuseCallbak(IMkPermissionRefuseCallback mkPermissionRefuseCallbak) {
        this.mkPermissionRefuseCallback = mkPermissionRefuseCallbak;
    }

    public void setPermissionInstallCallback(IMkPermissionCallback permissionInstallCallback) {
        this.permissionInstallCallback = permissionInstallCallback;
    }

    public void setPermissionTipMap(Map<String, String> permissionTipMap) {
        this.permissionTipMap = permissionTipMap;
    }

    public void setPermissionWindowCallback(IMkPermissionCallback permissionWindowCallback) {
        this.permissionWindowCallback = permissionWindowCallback;
    }

    public void setResultCallback(IPermissionsResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setStartCallback(IPermissionsStartCallback startCallback) {
        this.startCallback = startCallback;
    }


}

/*
 * Immutable value for one permission: its name, a request code and whether it was granted when
 * built. The manifest scan creates these, and the request flow reads the name and grant state.
 */
package com.welbelix.permission.entity;

/**
 * @description : 申请权限实体类（只适用AndroidManifest.xml文件中的权限请求，自申请权限无需赋值！）
 */
public class MkPermission {

    //权限声明
    private String permissionDec;

    //该权限申请code
    private int requestCode;


    //返回 权限是否申请成功
    private boolean isAllow;


    /**
     * Fields are set only here and there are no setters, so the stored grant state does not change
     * after creation.
     */
    public MkPermission(String permissionDec, int requestCode, boolean isAllow) {
        this.permissionDec = permissionDec;
        this.requestCode = requestCode;
        this.isAllow = isAllow;
    }

    public String getPermissionDec() {
        return permissionDec;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isAllow() {
        return isAllow;
    }

    @Override
    public String toString() {
        return "MkPermissionHelper{" +
                "permissionDec='" + permissionDec + '\'' +
                ", requestCode=" + requestCode +
                ", isAllow=" + isAllow +
                '}';
    }
}

package com.welbelix.permission.constant;

/**
 * @description : 权限库常量
 */
public class PermissionConstant {

    //权限库版本
    public static final String SDK_VERSION = "1.0.0";

    //请求方式（Bundle 中的 request_type）：申请 AndroidManifest.xml 中声明的危险权限
    public static final int AUTO_REQUEST_CODE = 10001;
    //请求方式（Bundle 中的 request_type）：申请调用者指定的权限
    public static final int SELF_REQUEST_CODE = 10002;

    //权限请求码，作为 Activity 请求码使用，只用低 16 位
    public static final int REQUEST_MULTI_PERMISSION_CODE = 10003;//多权限申请
    public static final int REQUEST_SECOND_PERMISSION_CODE = 10004;//被拒绝权限的二次申请
    public static final int REQUEST_INSTALL_PACKAGES_CODE = 10005;//安装未知应用设置界面
    public static final int REQUEST_SYSTEM_ALERT_WINDOW_CODE = 10006;//悬浮窗设置界面
}

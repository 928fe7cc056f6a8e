/*
 * Front end for asking an Activity's user for permissions and reporting the outcome through
 * callbacks. Ordinary permissions are requested by packing options into a Bundle, whose
 * "request_type" marks an automatic or a self-chosen request, storing the callbacks and tip map on
 * the shared PermissionHelper, then calling MkPermissionHelper.startRequest. The install-packages
 * and overlay permissions instead open a system settings screen with startActivityForResult, and
 * their callback waits on PermissionHelper until onActivityResult re-checks the grant. The host
 * Activity must forward onActivityResult here for those settings-screen results to arrive, and
 * passes runtime results through onRequestPermissionsResult.
 */
package com.welbelix.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.helper.MkPermissionHelper;
import com.welbelix.permission.helper.PermissionHelper;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IMkPermissionRefuseCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.inf.IPermissionsStartCallback;
import com.welbelix.permission.utils.LogUtil;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MkPermissionHandler {

    /**
     * Created lazily by getInstance; every later call returns this same object.
     */
    private static MkPermissionHandler instance;

    public static MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    /**
     * Install and overlay grants are not checked with PermissionChecker but through
     * PermissionUtils; every other name is checked against this process's pid and uid. Any
     * exception, including the NullPointerException that a null permissionStr raises, is logged
     * and read as not granted.
     */
    public boolean checkSelfPermission(Activity activity, String permissionStr) {
        try {
            if (permissionStr.equals(Manifest.permission.INSTALL_PACKAGES)) {
                return PermissionUtils.isHasInstallPermission(activity);
            } else if (permissionStr.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                return PermissionUtils.isHasOverlaysPermission(activity);
            } else if (PermissionChecker.checkPermission(activity, permissionStr, android.os.Process.myPid(),
                    android.os.Process.myUid(), activity.getPackageName()) == PermissionChecker.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception es) {
            LogUtil.e(es.getMessage(), es);
        }
        return false;
    }

    /**
     * Automatic request with only "request_type" in the bundle; the tips and request-again flags
     * are left out, so MkPermissionHelper's handling of absent keys decides them.
     */
    public void createPermissionHandler(Activity activity, Map<String, String> permissionsCnMaps, IMkPermissionCallback MKPermissionCallback) {
        Bundle permissionBundle = new Bundle();
        permissionBundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        //执行申请设置权限回到默认方法处理
        PermissionHelper.getInstance().setMkPermissionCallback(MKPermissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionsCnMaps);
        MkPermissionHelper.getInstance().startRequest(activity, permissionBundle);
    }


    public void createPermissionHandler(Activity activity,  Map<String, String> permissionsCnMaps,
                      boolean isShowPermissionTips,
                      boolean isRequestAgain,
                      IMkPermissionCallback MKPermissionCallback) {
        Bundle permissionBundle = new Bundle();
        permissionBundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        permissionBundle.putBoolean("is_show_permission_tips", isShowPermissionTips);
        permissionBundle.putBoolean("is_request_again", isRequestAgain);
        PermissionHelper.getInstance().setMkPermissionCallback(MKPermissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionsCnMaps);
        MkPermissionHelper.getInstance().startRequest(activity, permissionBundle);
    }

    /**
     * Same as the previous overload, but it also passes hanlderRequestCode under
     * "handler_request_code".
     */
    public void createPermissionHandler(Activity activity, int hanlderRequestCode, Map<String, String> permissionsCnMaps,
                      boolean isShowPermissionTips,
                      boolean isRequestAgain,
                      IMkPermissionCallback MKPermissionCallback) {
        Bundle permissionBundle = new Bundle();
        permissionBundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        permissionBundle.putBoolean("is_show_permission_tips", isShowPermissionTips);
        permissionBundle.putBoolean("is_request_again", isRequestAgain);
        permissionBundle.putInt("handler_request_code", hanlderRequestCode);
        PermissionHelper.getInstance().setMkPermissionCallback(MKPermissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionsCnMaps);
        MkPermissionHelper.getInstance().startRequest(activity, permissionBundle);
    }

    /**
     * Self-chosen request for the given permissions; unlike the other overloads it stores the tips
     * flag under "is_show_permission_tips_dialog", adds "request_times", and registers a refuse
     * callback.
     */
    public void requestSelfPermission(Activity activity, String[] permissions, Map<String, String> permissionsCnMaps,
                        boolean isShowPermissionTips, int requestTimes, IMkPermissionCallback MKPermissionCallback,
                        IMkPermissionRefuseCallback iMKPermissionRefuseCallback) {
        Bundle permissionBundle = new Bundle();
        permissionBundle.putInt("request_type", PermissionConstant.SELF_REQUEST_CODE);
        permissionBundle.putStringArray("permissions", permissions);
        permissionBundle.putBoolean("is_show_permission_tips_dialog", isShowPermissionTips);
        permissionBundle.putInt("request_times", requestTimes);
        PermissionHelper.getInstance().setMkPermissionCallback(MKPermissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionsCnMaps);
        PermissionHelper.getInstance().setMkPermissionRefuseCallbak(iMKPermissionRefuseCallback);
        MkPermissionHelper.getInstance().startRequest(activity, permissionBundle);
    }
    /**
     * Minimal self-chosen request: only the permission array and the type go into the bundle.
     */
    public void requestSelfPermission(Activity activity, String[] permissions, Map<String, String> permissionsCnMaps,
                      IMkPermissionCallback MKPermissionCallback) {
        Bundle permissionBundle = new Bundle();
        permissionBundle.putInt("request_type", PermissionConstant.SELF_REQUEST_CODE);
        permissionBundle.putStringArray("permissions", permissions);
        PermissionHelper.getInstance().setMkPermissionCallback(MKPermissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionsCnMaps);
        MkPermissionHelper.getInstance().startRequest(activity, permissionBundle);
    }
    /**
     * Self-chosen request that takes the same two flags, under the same keys, as the automatic
     * overloads.
     */
    public void requestSelfPermission(Activity activity, String[] permissions,  Map<String, String> permissionsCnMaps,
                      boolean isShowPermissionTips,
                      boolean isRequestAgain,
                      IMkPermissionCallback MKPermissionCallback) {
        Bundle permissionBundle = new Bundle();
        permissionBundle.putInt("request_type", PermissionConstant.SELF_REQUEST_CODE);
        permissionBundle.putBoolean("is_show_permission_tips", isShowPermissionTips);
        permissionBundle.putBoolean("is_request_again", isRequestAgain);
        permissionBundle.putStringArray("permissions", permissions);
        PermissionHelper.getInstance().setMkPermissionCallback(MKPermissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionsCnMaps);
        MkPermissionHelper.getInstance().startRequest(activity, permissionBundle);
    }

    /**
     * Passes runtime permission results from the host Activity straight to MkPermissionHelper, the
     * same helper that startRequest was called on.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MkPermissionHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The two checks are independent and any other request code is ignored; the codes match the
     * ones the two settings-screen requests launch with.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE) {
            // The callback fetched here is the one that requestInstallPermission4OverOs8 stored
            // before it opened settings.
            checkInstallPermission(activity, Manifest.permission.INSTALL_PACKAGES, PermissionHelper.getInstance().getPermissionInstallCallback());
        }
        if (requestCode == PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE) {
            checkOverlayPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW, PermissionHelper.getInstance().getPermissionWindowCallback());
        }
    }

    /**
     * Exits with only a log, and no callback, when REQUEST_INSTALL_PACKAGES is not declared in the
     * manifest. If the grant is already held it reports at once; otherwise it stores the callback
     * and opens this app's unknown-sources settings page, and the answer arrives via
     * onActivityResult.
     */
    public void requestInstallPermission4OverOs8(Activity activity, IMkPermissionCallback iMkWunPermissionCallback) {
        if (!PermissionUtils.permissionIsExistsManifestFile(activity, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            LogUtil.e("权限="+Manifest.permission.REQUEST_INSTALL_PACKAGES+", 没有在清单文件中声明，请先在清单文件中声明后再重新申请！");
            return;
        }
        if (PermissionUtils.isHasInstallPermission(activity)) {
            if (iMkWunPermissionCallback != null) {
                List<String> permissionList = new ArrayList();
                // Reported under INSTALL_PACKAGES, the same name that onActivityResult passes,
                // though the manifest check uses REQUEST_INSTALL_PACKAGES.
                permissionList.add(Manifest.permission.INSTALL_PACKAGES);
                // Here onAllGranted comes before onGranted, the reverse of the order that
                // checkInstallPermission uses after settings return.
                iMkWunPermissionCallback.onAllGranted();
                iMkWunPermissionCallback.onGranted(permissionList);
            }
            return;
        }
        PermissionHelper.getInstance().setPermissionInstallCallback(iMkWunPermissionCallback);
        // The "package:" URI points the settings screen at this app's own entry.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE);
    }

    /**
     * Same flow as requestInstallPermission4OverOs8, for SYSTEM_ALERT_WINDOW: a manifest check, an
     * immediate report if already granted, and otherwise storing the callback and opening the
     * overlay settings page.
     */
    public void requestOverlaysPermission4OverOs6(Activity activity, IMkPermissionCallback iMkWunPermissionCallback) {
        if (!PermissionUtils.permissionIsExistsManifestFile(activity, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            LogUtil.e("权限="+Manifest.permission.SYSTEM_ALERT_WINDOW+", 没有在清单文件中声明，请先在清单文件中声明后再重新申请！");
            return;
        }
        if (PermissionUtils.isHasOverlaysPermission(activity)) {
            if (iMkWunPermissionCallback != null) {
                List<String> permissionList = new ArrayList();
                permissionList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
                iMkWunPermissionCallback.onAllGranted();
                iMkWunPermissionCallback.onGranted(permissionList);
            }
            return;
        }
        PermissionHelper.getInstance().setPermissionWindowCallback(iMkWunPermissionCallback);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE);
    }

    /**
     * Runs after the user returns from the overlay settings page. A null callback ends it
     * silently; otherwise it reports the single permission as granted and then all granted, or
     * else as refused.
     */
    private void checkOverlayPermission(Activity activity, String permission, IMkPermissionCallback iMkPermissionCallback) {
        if (iMkPermissionCallback == null) {
            return;
        }
        List<String> permissionList = new ArrayList();
        permissionList.add(permission);
        if (PermissionUtils.isHasOverlaysPermission(activity)) {
                iMkPermissionCallback.onGranted(permissionList);
                iMkPermissionCallback.onAllGranted();
        } else {
            iMkPermissionCallback.onRefused(permissionList);
        }
    }

    /**
     * Install-permission twin of checkOverlayPermission, with the same null handling and callback
     * order.
     */
    private void checkInstallPermission(Activity activity, String permission, IMkPermissionCallback iMkPermissionCallback) {
        if (iMkPermissionCallback == null) {
            return;
        }
        List<String> permissionList = new ArrayList();
        permissionList.add(permission);
        if (PermissionUtils.isHasInstallPermission(activity)) {
            iMkPermissionCallback.onGranted(permissionList);
            iMkPermissionCallback.onAllGranted();
        } else {
            iMkPermissionCallback.onRefused(permissionList);
        }
    }

    /**
     * Returns the permission module's version from PermissionConstant.
     */
    public String getVersion(){
        return PermissionConstant.SDK_VERSION;
    }

    /**
     * Lifecycle callbacks are only handed to PermissionHelper here; when they fire depends on that
     * helper.
     */
    public void setPermissionLifeStartCallback(IPermissionsStartCallback permissionsStartCallback) {
        PermissionHelper.getInstance().setStartCallback(permissionsStartCallback);
    }

    public void setPermissionLifeResultCallback(IPermissionsResultCallback permissionsResultCallback) {
        PermissionHelper.getInstance().setResultCallback(permissionsResultCallback);
    }

}

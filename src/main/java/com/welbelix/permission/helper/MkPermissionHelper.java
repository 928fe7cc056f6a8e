/*
 * Runs Android runtime-permission requests for an Activity and reports the outcome through the
 * callbacks stored in PermissionHelper. startRequest reads an options bundle and then requests one
 * of two sets: the dangerous permissions declared in the manifest that are not yet granted, or a
 * list the caller gives. Both routes go through requestPermissionsWithCode, which keeps only
 * declared permissions, fires the start callback and asks the system. The Activity must forward
 * its onRequestPermissionsResult here. Each permission is then re-checked, denial counts are kept
 * in shared preferences, tips may be shown, and denied ones may be requested once more before the
 * final callbacks run. The singleton's lists and option fields carry one request round between
 * these calls, and each startRequest resets them.
 */
package com.welbelix.permission.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.entity.MkPermission;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IMkPermissionRefuseCallback;
import com.welbelix.permission.utils.LogUtil;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description ：android权限请求帮助类
 */
public class MkPermissionHelper {

    private static MkPermissionHelper instance; //类对象

    /**
     * Static, so it is shared by all instances. Each flow clears it at the start and fills it with
     * permissions already granted before the request; newly granted ones are added just before the
     * final callbacks.
     */
    private static List grantedPermissions = new ArrayList<String>();//存放已授权的权限
    /**
     * Permissions still denied after the latest result; it drives the second request and is
     * reported through onRefused.
     */
    private List requestedPermissions = new ArrayList<String>();//存放已请求但未获得授权的权限
    /**
     * Permissions found granted while handling results. It is not cleared before the second round,
     * so grants from both rounds are reported together.
     */
    private List alreadyGrantedPermissions = new ArrayList<String>();//存放用户已经授权的权限
    /**
     * Denied permissions that qualify for the settings tip in dialog mode: either permanently
     * denied, or denied at least requestTimes times.
     */
    private List refusedPermissions = new ArrayList<String>(); // 用户拒绝的权限列表

    private boolean showPermissionTips = true; // 是否显示权限申请提示  default = true;
    private boolean requestAgain = false; // 被拒绝权限是否重新申请（是指二次申请） default = false;

    private boolean showPermissionTipsDialog = false; // 显示权限提示对话框。
    private Map<String, String> refuseTipMap; // 申请开始时的提示文字副本（Toast提示后会清空原提示文字）


    /**
     * Set from the bundle, and -1 when the key is absent; results with this code are also handed
     * to the result callback.
     */
    private int handlerRequestCode = 0; // 请求码


    /**
     * Compared with the stored denial count. With 3, a permission that is not permanently denied
     * is first marked refused on its third denial; with 0, on its first.
     */
    private int requestTimes = 0; // 允许权限拒绝次数，超过该次数会 提示用户去设置界面开启权限.

    /**
     * List to String[]方法
     *
     * @param list
     */
    private String[] toStringArray(List list) {
        // Each element is cast to String, so a list holding anything else throws
        // ClassCastException; an empty list gives an empty array.
        String[] str = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            str[i] = (String) list.get(i);
        }
        return str;
    }

    /**
     * 读取AndroidManifest.xml 文件权限信息，根据权限申请获取结果分别回调处理
     */
    private void checkManifestPermissions(Activity activity, int requestCode) {
        try {
            //------ 步骤一：查询AndroidManifest.xml里面声明的权限，并筛选出已获得权限 ------//
            List<MkPermission> requestPermissions = PermissionUtils.getManifestDangerousPermission(activity);
            List<String> manifestPermission = new ArrayList();
            List<String> requestPermission = new ArrayList();
            // Cleared first so only this scan's grants are kept; the result handler later adds the
            // newly granted ones.
            grantedPermissions.clear();
            boolean isAllGranted = true;
            for (int i = 0; i < requestPermissions.size(); i++) {
                MkPermission requestPermission1 = requestPermissions.get(i);
                String permissionStr = requestPermission1.getPermissionDec();
                manifestPermission.add(permissionStr);
                if (requestPermission1.isAllow()) {
                    grantedPermissions.add(permissionStr);
                } else {
                    requestPermission.add(permissionStr);
                    isAllGranted = false;
                }
            }
            //------ 步骤二：根据步骤一查询的进行分类 ------//
            if (isAllGranted) { //如果AnddroidManifest.xml文件中权限都获得了，就回调方法，并且返回，不进行下面申请流程。
                LogUtil.d("已经获得所有权限");
                // onGranted receives every scanned manifest permission here, since all of them
                // were found granted.
                IMkPermissionCallback permissionCallback = PermissionHelper.getInstance().getMkPermissionCallback();
                if (permissionCallback != null) {
                    permissionCallback.onGranted(manifestPermission);
                    permissionCallback.onAllGranted();
                }
                return;
            }
            String[] permission = new String[requestPermission.size()];
            for (int index = 0; index < requestPermission.size(); index++) {
                permission[index] = requestPermission.get(index);
            }
            // Only the pending permissions are requested, with the caller's code, or with
            // REQUEST_MULTI_PERMISSION_CODE when none was given (Android rejects -1).
            requestPermissionsWithCode(activity, permission, requestCode < 0 ? PermissionConstant.REQUEST_MULTI_PERMISSION_CODE : requestCode);

            // Logs every scanned permission with its grant state, not only the pending ones, and
            // runs after the request has been sent.
            LogUtil.e("MkPermissionHandler");
            LogUtil.e("------需要申请的权限 START------");
            for (int j = 0; j < requestPermissions.size(); j++) {
                MkPermission requestPermission1 = requestPermissions.get(j);
                LogUtil.d(requestPermission1.toString());
            }
            LogUtil.e("------需要申请的权限 END------");

        } catch (Exception e) {
            // An exception in the scan or the request is only logged, so no callback runs for this
            // request.
            LogUtil.e(e.getMessage(), e);
        }

    }


    /**
     * 用户自定义权限申请，并将结果写中回调方法中。
     *
     * @param activity，当前activity
     * @param permissions，请求的权限数组
     */
    private void requestSelfPermissions(Activity activity, String[] permissions) {
        LogUtil.e("requestSelfPermission");
        try {
            // All four lists are reset so nothing from an earlier request reaches this request's
            // callbacks.
            grantedPermissions.clear();
            requestedPermissions.clear();
            alreadyGrantedPermissions.clear();
            refusedPermissions.clear();

            //未授权的权限存放集合
            List requestList = new ArrayList();
            for (int i = 0; i < permissions.length; i++) {
                //如果该权限已经授予，分别加入到已授权集合中
                if (MkPermissionHandler.getInstance().checkSelfPermission(activity, permissions[i])) {
                    grantedPermissions.add(permissions[i]);
                } else {
                    requestList.add(permissions[i]);
                }
            }
            //获取需要申请的权限
            String[] requestPermissions = toStringArray(requestList);
            //如果所有权限都已获得，回调onAllGranted方法,并且结束流程。
            if (requestPermissions.length <= 0) {
                IMkPermissionCallback permissionCallback = PermissionHelper.getInstance().getMkPermissionCallback();
                permissionCallback.onGranted(grantedPermissions);
                permissionCallback.onAllGranted();
                return;
            }
            LogUtil.e("MkPermissionHandler");
            LogUtil.e("------申请的权限 START------");
            // Logs the full input list, including permissions that were already granted.
            for (int i = 0; i < permissions.length; i++) {
                LogUtil.d(permissions[i]);
            }
            LogUtil.e("------申请的权限 END------");
            // Self requests always use REQUEST_MULTI_PERMISSION_CODE, so their results go through
            // dispatchRequestResult and may be retried once when requestAgain is set.
            requestMultiPermissions(activity, requestPermissions);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 获取当前类对象（懒汉式单例）
     */
    public static MkPermissionHelper getInstance() {
        // Created on the first call. The same object then keeps the option fields and lists
        // between startRequest and onRequestPermissionsResult.
        if (instance == null) {
            instance = new MkPermissionHelper();
        }
        return instance;
    }


    /**
     * Activity调用onRequestPermissionsResult()方法处理
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        //如果请求code为多权限申请或二次申请的code时,检查该权限是否获取成功。
        if (requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE || requestCode == PermissionConstant.REQUEST_SECOND_PERMISSION_CODE) {
            // Both library codes go to the shared handler. A second-round result cannot start a
            // third round, because handleRequestResult retries only on the first-round code.
            dispatchRequestResult(activity, requestCode, permissions, grantResults);
        }
        // The caller-chosen code from the bundle is processed the same way, and then the raw
        // arrays go to the result callback if one is set.
        if (requestCode == handlerRequestCode) {
            dispatchRequestResult(activity, requestCode, permissions, grantResults);
            if (PermissionHelper.getInstance().getResultCallback() != null) {
                PermissionHelper.getInstance().getResultCallback().resultCallback(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * MkPermissionHelper调用入口方法
     */
    public void startRequest(Activity activity, Bundle params) {
        if (params != null) {
            // Keys read are request_type, permissions, is_show_permission_tips, is_request_again,
            // handler_request_code, is_show_permission_tips_dialog and request_times. The defaults
            // given here apply when a key is missing, and request_type falls back to 0.
            int type = params.getInt("request_type");
            String[] permission = params.getStringArray("permissions");
            showPermissionTips = params.getBoolean("is_show_permission_tips", true);
            requestAgain = params.getBoolean("is_request_again", false);
            handlerRequestCode = params.getInt("handler_request_code", -1);
            showPermissionTipsDialog = params.getBoolean("is_show_permission_tips_dialog", false);
            requestTimes = params.getInt("request_times", 0);
            Map<String, String> tipMap = PermissionHelper.getInstance().getPermissionTipMap();
            refuseTipMap = tipMap == null ? null : new HashMap<>(tipMap);
            //调用权限请求方式来请求对应的流程。
            if (type == PermissionConstant.AUTO_REQUEST_CODE) {
                prepareManifestRequest(activity, handlerRequestCode);
            }
            // The types are checked separately; a value matching neither constant starts nothing,
            // and no callback runs.
            if (type == PermissionConstant.SELF_REQUEST_CODE) {
                // A missing or empty list is rejected before the lists are reset, so no callback
                // runs.
                if (permission == null || permission.length < 1) {
                    LogUtil.e("request error, permissions is empty");
                    return;
                }
                requestSelfPermissions(activity, permission);
            }
        } else {
            // Without a bundle nothing is requested and no callback runs.
            LogUtil.e("request error, bundle is null");
        }


    }

    /**
     * 检查该Android-Manifest文件权限声明情况
     */
    private void prepareManifestRequest(Activity activity, int handlerRequestCode) {
        // Resets the per-round lists; grantedPermissions is cleared inside the scan itself.
        requestedPermissions.clear();
        alreadyGrantedPermissions.clear();
        refusedPermissions.clear();
        checkManifestPermissions(activity, handlerRequestCode);
    }


    /**
     * 自定义权限申请，并将结果写入回到方法中。
     *
     * @param activity，当前activity
     * @param permissions，请求的权限数组
     */
    private void requestMultiPermissions(Activity activity, String[] permissions) {
        LogUtil.e("mkRequestPermission");
        // Used only by the self-request flow.
        requestPermissionsWithCode(activity, permissions, PermissionConstant.REQUEST_MULTI_PERMISSION_CODE);
    }

    /**
     * 自定义权限申请，并将结果写入回到方法中。
     *
     * @param activity，当前activity
     * @param permissions，请求的权限数组
     */
    private void requestPermissionsWithCode(Activity activity, String[] permissions, int requestCode) {
        //-----1.特殊权限SYSTEM_ALERT_WINDOW和INSTALL_PACKAGES处理---//
        checkSpecialPermissions(activity);
        //-----2.获取AndroidManifest.xml 文件中存在声明的权限-----//
        permissions = filterDeclaredPermissions(activity, permissions);
        //-----3.调用申请权限开始回调 ----//
        notifyStartCallback(activity, permissions);
        //------4.申请权限-----//
        if (permissions.length > 0) {
            // When filtering leaves nothing, no request is made and no result arrives for this
            // round, although the start callback has already received the empty array.
            LogUtil.d(" 开始申请权限");
            activity.requestPermissions(permissions, requestCode);
        }
    }


    /**
     * 过滤出AndroidManifest.xml 文件中存在的权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return 过滤后的权限
     */
    private String[] filterDeclaredPermissions(Context context, String[] permission) {
        try {
            //判断当前获取的权限 AndroidManifest.xml 文件是否存在，存在就申请，不存在就拒绝申请。
            Boolean[] isExistArr = PermissionUtils.permissionIsExistsManifestFile(context, permission);
            // An empty lookup result logs the whole input as undeclared, and the loop below then
            // yields an empty array.
            if (isExistArr.length <= 0) {
                LogUtil.e("当前权限" + Arrays.toString(permission) + "没有在AndroidManifest文件中声明，不进行申请！！！");
            }
            List<String> p = new ArrayList<>();
            // Reads permission[i] for isExistArr[i] and keeps the input order. For [A, B] with
            // only B declared, the result is [B].
            for (int i = 0; i < isExistArr.length; i++) {
                if (isExistArr[i]) {
                    p.add(permission[i]);
                } else {
                    LogUtil.e("当前权限" + permission[i] + "没有在AndroidManifest文件中声明，不进行申请！！！");
                }
            }
            permission = new String[p.size()];
            p.toArray(permission);
        } catch (Exception e) {
            // If the lookup throws, the input array is returned unfiltered.
            LogUtil.e(e.getMessage(), e);
        }
        return permission;
    }

    /**
     * 显示权限提示
     */
    private static void showPermissionTip(Activity activity, String permission) {
        // Uses the live shared map rather than the refuseTipMap copy, so later calls see the
        // blanking done below.
        Map<String, String> permissionTipMap = PermissionHelper.getInstance().getPermissionTipMap();
        StringBuilder builder = new StringBuilder();
        boolean shouldShowToast = false;
        if (permissionTipMap != null && permissionTipMap.size() > 0) {
            for (int i = 0; i < permissionTipMap.size(); i++) {
                String permissionTip = permissionTipMap.get(permission);
                // A tip is shown only while the permission is still denied and its text is
                // non-empty.
                if (!TextUtils.isEmpty(permissionTip) && !MkPermissionHandler.getInstance().checkSelfPermission(activity, permission)) {
                    builder.append(permissionTip).append(";");
                    // Blanking the entry shows each tip at most once per stored map. Later passes
                    // of this loop then find it empty, so at most one tip is appended.
                    permissionTipMap.put(permission, "");
                    shouldShowToast = true;
                }
            }
            if (shouldShowToast) {
                // Drops the trailing ';' added after the tip.
                builder.deleteCharAt(builder.length() - 1);
                Toast.makeText(activity, builder.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 申请权限开始回调
     */
    private void notifyStartCallback(Activity activity, String[] permission) {
        // Receives the already filtered array, which may be empty.
        if (PermissionHelper.getInstance().getStartCallback() != null) {
            PermissionHelper.getInstance().getStartCallback().startCallback(permission);
        }
    }

    /**
     * 检查特殊权限
     * INSTALL_PACKAGE ： 安装外部应用程序
     * SYSTEM_ALERT_WINDOW：悬浮窗
     */
    private void checkSpecialPermissions(Context activity) {
        //安装应用与悬浮窗权限声明
        boolean isInstallExists = PermissionUtils.permissionIsExistsManifestFile(activity, Manifest.permission.INSTALL_PACKAGES);
        boolean isOverlaysExists = PermissionUtils.permissionIsExistsManifestFile(activity, Manifest.permission.SYSTEM_ALERT_WINDOW);
        // The install and overlay helpers run only when the matching permission is declared in the
        // manifest.
        if (isInstallExists) {
            PermissionUtils.isHasInstallPermission(activity);
        }
        if (isOverlaysExists) {
            PermissionUtils.isHasOverlaysPermission(activity);
        }
    }

    /**
     * 处理权限申请返回结果，授权后存入granted中，拒绝后存入refused中。
     *
     * @param activity    activity
     * @param permissions 权限列表
     * @param grantResults 授权或拒绝列表
     * @param requestCode 请求码
     * @param callback    回调方法
     */
    private void handleRequestResult(Activity activity, String[] permissions, int[] grantResults, int requestCode, IMkPermissionCallback callback) {
        //循环检测所有权限的授予情况
        for (int i = 0; i < grantResults.length; i++) {
            // Denial is decided by re-checking the current state, not by reading grantResults. The
            // loop runs to grantResults.length, so an empty (cancelled) result processes nothing.
            String permission = permissions[i];
            //如果该权限被拒绝
            if (!MkPermissionHandler.getInstance().checkSelfPermission(activity, permission)) {
                //判断该权限是否点了SHOW_NOT_AGAIN SHOW_NEVER_ASK_AGAIN
                boolean isCancelShowAgain = false;
                //sharedPreferences 获取
                int times = (int) PermissionUtils.getParam(activity, permission, 1);
                //判断是否提示权限，
                if (showPermissionTipsDialog) {
                    //判断是否进行toast提示
                    if (showPermissionTips && times <= 1) {
                        // The stored count defaults to 1, so this toast appears only on the first
                        // recorded denial.
                        showPermissionTip(activity, permission);
                    }
                    //直接查看该次是否被拒绝，如果被拒绝，直接在refuse中记录。
                    boolean isFirstRefused = !activity.shouldShowRequestPermissionRationale(permission);
                    //判断被拒绝次数，如果大于允许拒绝次数，在refuse中记录
                    boolean isRefusePermissionTimes = times >= requestTimes;
                    // Either condition marks the permission for the settings tip; with
                    // requestTimes 0, every denial in dialog mode qualifies.
                    if (isFirstRefused | isRefusePermissionTimes) {
                        refusedPermissions.add(permission);
                    }
                } else { //未开启对话框提示时，如果权限被永久拒绝，进行Toast提示
                    isCancelShowAgain = !activity.shouldShowRequestPermissionRationale(permission);
                    if (isCancelShowAgain && showPermissionTips) {
                        showPermissionTip(activity, permission);
                    }
                }
                //记录该权限被拒绝次数
                times++;
                //将被拒绝次数重新保存到sharedPreferences中
                PermissionUtils.setParam(activity, permission, times);
                // Every denied permission is recorded for onRefused or for the second request, and
                // its stored count has just been raised by one.
                requestedPermissions.add(permission);
            } else {
                alreadyGrantedPermissions.add(permission);
            }
        }
        //开启对话框提示 && 拒绝权限大于0
        if (showPermissionTipsDialog && refusedPermissions.size() > 0) {
            // Tips come from refuseTipMap, the copy taken at start, so texts already blanked by a
            // toast are still there. A permission without a tip adds null.
            IMkPermissionRefuseCallback refuseCallback = PermissionHelper.getInstance().getMkPermissionRefuseCallbak();
            Map<String, String> permissionTipMap = refuseTipMap;
            List<String> refuseTips = new ArrayList();
            for (String item : (List<String>) refusedPermissions) {
                String value = permissionTipMap.get(item);
                refuseTips.add(value);
            }
            // Names and tips are passed as parallel lists in the same order.
            refuseCallback.onShowSettingTip(refusedPermissions, refuseTips);
        }
        //第一次申请后存在被拒绝的权限，并且允许二次申请时，重新申请被拒绝的权限。
        if (requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE && requestedPermissions.size() != 0 && requestAgain) {
            // The still-denied permissions are copied before the lists are cleared and then
            // requested again; the final callbacks wait for that second result.
            String[] p = new String[requestedPermissions.size()];
            for (int i = 0; i < requestedPermissions.size(); i++) {
                p[i] = (String) requestedPermissions.get(i);
            }
            requestedPermissions.clear();
            refusedPermissions.clear();
            requestPermissionsWithCode(activity, p, PermissionConstant.REQUEST_SECOND_PERMISSION_CODE);
        } else { //不再重新申请，这里直接调用回调函数，并直接结束流程
            if (callback != null) {
                // Adds this round's grants to those found before the request. In the self flow,
                // pre-granted CAMERA and newly granted RECORD_AUDIO are reported together.
                grantedPermissions.addAll(alreadyGrantedPermissions);
                // The callbacks get copies, unaffected by later clears. onRefused always runs
                // first. onAllGranted runs last, only when nothing was denied and the request was not
                // cancelled (a cancelled request returns empty result arrays).
                List<String> refusePermission = new ArrayList<>(requestedPermissions);
                ArrayList<String> grantedPermission = new ArrayList<>(grantedPermissions);
                callback.onRefused(refusePermission);
                callback.onGranted(grantedPermission);
                //如果请求未被取消（取消时结果数组为空）且被拒绝的权限列表大小为0，那么就表明所有权限都已授予了。
                if (refusePermission.size() == 0 && grantResults.length > 0) {
                    callback.onAllGranted();
                }
            }
        }
    }


    /**
     * 处理权限申请返回结果
     * 如果权限被拒绝，就记入refusedPermission中
     * 如果权限被授权，就记入grantedPermission中
     */
    private void dispatchRequestResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Uses the main permission callback from PermissionHelper. If it is null,
        // handleRequestResult still updates the lists and counts but skips the final callbacks.
        IMkPermissionCallback permissionCallbak = PermissionHelper.getInstance().getMkPermissionCallback();
        handleRequestResult(activity, permissions, grantResults, requestCode, permissionCallbak);
    }

}

/*
 * Permission helpers. They read the permissions declared in the manifest, pick out the dangerous
 * ones together with their grant state, check the install-packages and overlay permissions
 * according to API level, and store values in a private preferences file. Every manifest query
 * goes through getRequestedPermissions. When the package info cannot be read, that method returns
 * an empty list, so callers then see nothing declared.
 */
package com.welbelix.permission.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.entity.MkPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description : 权限工具类（清单文件权限查询、特殊权限检查、拒绝次数记录）
 */
public class PermissionUtils {

    /**
     * Name of the preferences file that getParam and setParam read and write, opened in private
     * mode.
     */
    private static final String SP_NAME = "mk_permission_settings";

    /**
     * 获取 AndroidManifest.xml 中声明的危险权限，以及各自当前是否已授予
     */
    public static List<MkPermission> getManifestDangerousPermission(Context context) {
        List<MkPermission> permissions = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String name : getRequestedPermissions(context)) {
            try {
                PermissionInfo info = pm.getPermissionInfo(name, 0);
                // protectionLevel also carries flag bits. Masking with PROTECTION_MASK_BASE keeps
                // only the base level, so a dangerous permission with extra flags still matches.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS) {
                    continue;
                }
                // Checked for this process's own pid and uid. Each entry is tagged with
                // AUTO_REQUEST_CODE, the request kind for manifest-declared dangerous permissions.
                boolean isAllow = PermissionChecker.checkPermission(context, name, android.os.Process.myPid(),
                        android.os.Process.myUid(), context.getPackageName()) == PermissionChecker.PERMISSION_GRANTED;
                permissions.add(new MkPermission(name, PermissionConstant.AUTO_REQUEST_CODE, isAllow));
            } catch (PackageManager.NameNotFoundException e) {
                // 系统不认识的权限（如自定义权限），不属于危险权限
                LogUtil.d("unknown permission: " + name);
            }
        }
        // Entries follow manifest order. An app that declares no dangerous permissions gets an
        // empty list.
        return permissions;
    }

    /**
     * 该权限是否在 AndroidManifest.xml 中声明
     */
    public static boolean permissionIsExistsManifestFile(Context context, String permission) {
        // Exact, case-sensitive match of the name against the declared list.
        return getRequestedPermissions(context).contains(permission);
    }

    /**
     * 逐个判断权限是否在 AndroidManifest.xml 中声明，结果与传入数组下标一一对应
     */
    public static Boolean[] permissionIsExistsManifestFile(Context context, String[] permissions) {
        // Reads the declared list once for the whole array. E.g. [CAMERA, X] where only CAMERA is
        // declared gives [true, false].
        List<String> requested = getRequestedPermissions(context);
        Boolean[] isExists = new Boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            isExists[i] = requested.contains(permissions[i]);
        }
        return isExists;
    }

    /**
     * 是否允许安装未知来源应用（Android 8 起为每个应用单独授权，之前无需申请）
     */
    public static boolean isHasInstallPermission(Context context) {
        // The result reflects this app's current setting, so calling it again after returning from
        // the settings screen picks up the user's new choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 是否允许显示悬浮窗（Android 6 起需要用户在设置中开启，之前安装即授予）
     */
    public static boolean isHasOverlaysPermission(Context context) {
        // Read fresh on every call, so a change made on the overlay settings screen shows up on
        // the next check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * 读取 SP 参数，返回值类型与默认值相同（String/Integer/Boolean/Float/Long）
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The type read follows the default value: a default of 0 reads an int, a default of ""
        // reads a string. If the key holds a value of another type, SharedPreferences throws
        // ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A default of an unsupported type, or null, is returned as it is without reading
        // anything.
        return defaultObject;
    }

    /**
     * 保存 SP 参数（String/Integer/Boolean/Float/Long，其他类型不保存）
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        // A value of any other type, or null, is not written, but apply still runs and commits an
        // empty edit.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // apply writes to disk in the background. The in-memory preferences change at once, so an
        // immediate getParam already sees the new value.
        editor.apply();
    }

    /**
     * AndroidManifest.xml 中声明的全部权限；读取失败时为空列表
     */
    private static List<String> getRequestedPermissions(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares no permissions, so that case
            // also ends in an empty list.
            if (packageInfo.requestedPermissions != null) {
                // Fixed-size list view over the array; the callers in this class only read it.
                return Arrays.asList(packageInfo.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return new ArrayList<>();
    }
}

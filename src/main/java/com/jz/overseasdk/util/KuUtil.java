/*
 * Static helpers for the SDK: parameter parsing, toasts, resource and package lookups, file reads
 * and writes, locale switching, and persistence of account data and flags through
 * KuSharedPreferencesUtil. Account records are stored under keys made of a platform prefix plus a
 * field suffix, e.g. "facebook_loginToken". The bind flags read by the bind screen live under
 * "<platform>_bind". Getters read with a default, so an absent value comes back as "" for strings,
 * -1 for the login tags, true for the first-login flag and "0" for the policy answer.
 */
package com.jz.overseasdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 通用工具：本地账号与标记的保存、提示、资源、文件等
 */
public class KuUtil {

    /**
     * Key prefixes for stored account fields. Changing one strands any data already saved under
     * the old prefix.
     */
    private static final String GUEST = "guest";
    private static final String SDK = "sdk";
    private static final String FACEBOOK = "facebook";
    private static final String GOOGLE = "google";
    private static final String TWITTER = "twitter";
    private static final String LINE = "line";

    /**
     * Returns params[index] as text, or "" when the array is null, the index is out of range or
     * the element is null. E.g. with ("a", 5), index 1 gives "5" and index 2 gives "".
     */
    public static String parseStringParam(int index, Object... params) {
        if (params == null || index < 0 || index >= params.length || params[index] == null) {
            return "";
        }
        return String.valueOf(params[index]);
    }

    public static void showTip(Context context, String msg) {
        // A null context or empty text shows nothing, so an unresolved (empty) string never
        // produces a blank toast.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        KuLog.d("showTip: " + msg);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebinds the shared resource helper to this context's resources and package on every call,
     * then looks up the name.
     */
    public static String getReflectResString(Context context, String name) {
        return KuReflectResourceUtil.getInstance(context.getResources(), context.getPackageName()).getResApkString(name);
    }

    public static String getJsonStr4Map(Map map) {
        return new JSONObject(map).toString();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is read as false.
     */
    public static boolean hasInstallApk(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the calling app's own label. NameNotFoundException is passed on to the caller
     * instead of being handled here.
     */
    public static String getAppName(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
    }

    /**
     * 方法名是否为 infoClass 中某个字符串常量的值
     */
    public static boolean isSupportMethod(String methodName, Class infoClass) {
        // getFields returns public fields only, inherited ones included. A method counts as
        // supported when some public static String field holds exactly that name; e.g. a constant
        // LOGIN = "login" makes "login" supported.
        for (Field field : infoClass.getFields()) {
            try {
                // The static check runs first, because field.get(null) needs a static field.
                // instanceof String also skips null and non-String constants before equals is
                // called.
                if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof String && field.get(null).equals(methodName)) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                KuLog.e(e.getMessage(), e);
            }
        }
        return false;
    }

    public static String getSDKApiKey() {
        // Reads the init params saved earlier. If none have been saved, this returns "" instead of
        // a key.
        KuInitInfo initInfo = KuLocalSaveManager.getInstance().getUsInitParams();
        return initInfo == null ? "" : initInfo.getApiKey();
    }

    /**
     * Only prefixes the URL with a label for logging; nothing is checked.
     */
    public static String isDebugNetApi(String url) {
        return "request url: " + url;
    }

    /**
     * 切换应用的语言
     */
    public static void setLanaguage(Context context, String language) {
        // Changes the application context's Resources, so later string lookups through it use the
        // new locale. forLanguageTag expects a BCP 47 tag with hyphens, such as "en-US" or "ar".
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(Locale.forLanguageTag(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static String readerFile(String path) {
        File file = new File(path);
        // A missing file returns "", the same as an empty file.
        if (!file.exists()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            // readLine strips line terminators and they are not added back, so a file "a\nb" comes
            // back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            // On a read error, whatever text was read so far is returned instead of an error.
            KuLog.e(e.getMessage(), e);
        }
        return sb.toString();
    }

    public static void writeTxtFile(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // mkdirs also creates missing parent directories. If the directory still cannot be made,
        // nothing is written.
        if (!dir.exists() && !dir.mkdirs()) {
            KuLog.e("mkdirs failed: " + dirPath);
            return;
        }
        // FileOutputStream replaces any existing file of that name instead of appending to it.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    // ---------------- 本地保存 ----------------

    private static String getString(Context context, String key) {
        // Every string getter in this class reads through here, with "" as the fallback for a
        // missing key.
        return (String) KuSharedPreferencesUtil.getParam(context, key, "");
    }

    /**
     * Writes five values under "<type>_userId", "_accountId", "_userName", "_loginToken" and
     * "_isBind", e.g. "google_loginToken" for type "google". Each save overwrites whatever was
     * stored before; isBind is stored as an int.
     */
    private static void saveAccount(Context context, String type, String userId, String accountId, String userName, String loginToken, int isBind) {
        KuSharedPreferencesUtil.setParam(context, type + "_userId", userId);
        KuSharedPreferencesUtil.setParam(context, type + "_accountId", accountId);
        KuSharedPreferencesUtil.setParam(context, type + "_userName", userName);
        KuSharedPreferencesUtil.setParam(context, type + "_loginToken", loginToken);
        KuSharedPreferencesUtil.setParam(context, type + "_isBind", isBind);
    }

    public static void setGuestAccount(Context context, String userId, String userName, String loginToken) {
        // Guest and SDK accounts have no account id or bind state, so "" and 0 are stored for
        // them.
        saveAccount(context, GUEST, userId, "", userName, loginToken, 0);
    }

    public static String getGuestUserId(Context context) {
        return getString(context, GUEST + "_userId");
    }

    public static String getGuestUserName(Context context) {
        return getString(context, GUEST + "_userName");
    }

    public static String getGuestLoginToken(Context context) {
        return getString(context, GUEST + "_loginToken");
    }

    public static void setSdkAccount(Context context, String userId, String userName, String loginToken) {
        saveAccount(context, SDK, userId, "", userName, loginToken, 0);
    }

    public static String getSdkUserId(Context context) {
        return getString(context, SDK + "_userId");
    }

    public static String getSdkLoginToken(Context context) {
        return getString(context, SDK + "_loginToken");
    }

    public static void setFacebookAccount(Context context, String userId, String accountId, String userName, String loginToken, int isBind) {
        saveAccount(context, FACEBOOK, userId, accountId, userName, loginToken, isBind);
    }

    public static String getFacebookLoginToken(Context context) {
        return getString(context, FACEBOOK + "_loginToken");
    }

    public static void setGoogleAccount(Context context, String userId, String accountId, String userName, String loginToken, int isBind) {
        saveAccount(context, GOOGLE, userId, accountId, userName, loginToken, isBind);
    }

    public static String getGoogleLoginToken(Context context) {
        return getString(context, GOOGLE + "_loginToken");
    }

    public static void setTwitterAccount(Context context, String userId, String accountId, String userName, String loginToken, int isBind) {
        saveAccount(context, TWITTER, userId, accountId, userName, loginToken, isBind);
    }

    public static void setLineAccount(Context context, String userId, String accountId, String userName, String loginToken, int isBind) {
        saveAccount(context, LINE, userId, accountId, userName, loginToken, isBind);
    }

    /**
     * This bind flag is kept apart from the account's "_isBind" value. The bind screen reads these
     * "_bind" keys and treats only "1" as bound.
     */
    public static void setFacebookBind(Context context, String bind) {
        KuSharedPreferencesUtil.setParam(context, FACEBOOK + "_bind", bind);
    }

    public static String getFacebookBind(Context context) {
        return getString(context, FACEBOOK + "_bind");
    }

    public static void setGoogleBind(Context context, String bind) {
        KuSharedPreferencesUtil.setParam(context, GOOGLE + "_bind", bind);
    }

    public static String getGoogleBind(Context context) {
        return getString(context, GOOGLE + "_bind");
    }

    public static void setTwitterBind(Context context, String bind) {
        KuSharedPreferencesUtil.setParam(context, TWITTER + "_bind", bind);
    }

    public static String getTwitterBind(Context context) {
        return getString(context, TWITTER + "_bind");
    }

    /**
     * 上次登录成功的方式，没有时为 -1
     */
    public static void setLastLoginTypeTag(Context context, int type) {
        // Stored as an int. getLastLoginTypeTag returns -1 until a value has been saved.
        KuSharedPreferencesUtil.setParam(context, "lastLoginType", type);
    }

    public static int getLastLoginTypeTag(Context context) {
        return (int) KuSharedPreferencesUtil.getParam(context, "lastLoginType", -1);
    }

    /**
     * Stored under its own key, separate from the last-login tag; it also reads -1 until set.
     */
    public static void setLoginTypeTag(Context context, int type) {
        KuSharedPreferencesUtil.setParam(context, "loginTypeTag", type);
    }

    public static int getLoginTypeTag(Context context) {
        return (int) KuSharedPreferencesUtil.getParam(context, "loginTypeTag", -1);
    }

    public static void setFirstLoginSucc(Context context, boolean first) {
        KuSharedPreferencesUtil.setParam(context, "firstLoginSucc", first);
    }

    public static boolean getFirstLoginSucc(Context context) {
        // Defaults to true, so a fresh install counts as a first login until false is saved.
        return (boolean) KuSharedPreferencesUtil.getParam(context, "firstLoginSucc", true);
    }

    public static void setPushToken(Context context, String token) {
        KuSharedPreferencesUtil.setParam(context, "pushToken", token);
    }

    public static void setAdjustAdid(Context context, String adid) {
        KuSharedPreferencesUtil.setParam(context, "adjustAdid", adid);
    }

    public static void setClientUUID4SP(Context context, String uuid) {
        KuSharedPreferencesUtil.setParam(context, "clientUUID", uuid);
    }

    /**
     * Returns "" until setClientUUID4SP has stored a value.
     */
    public static String getClientUUID4SP(Context context) {
        return getString(context, "clientUUID");
    }

    /**
     * 隐私协议：“0” 未同意，“1” 已同意
     */
    public static void setShowPolic(Context context, String agreed) {
        // KuPrivatePolicyActivity saves "1" on agree and "0" on disagree; any other string is
        // stored and read back unchanged.
        KuSharedPreferencesUtil.setParam(context, "showPolicy", agreed);
    }

    public static String getShowPolic(Context context) {
        // The "0" default makes an unanswered policy read the same as a refusal.
        return (String) KuSharedPreferencesUtil.getParam(context, "showPolicy", "0");
    }
}

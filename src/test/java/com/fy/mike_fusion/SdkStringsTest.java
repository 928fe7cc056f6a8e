/*
 * Checks the two sources of SDK text. ResourceString takes a key from the language tables and
 * gives "" for an unknown key. After updataSDKLanguage with "AR", the same key is read from the
 * Arabic table. KuReflectResourceUtil reads strings from the APK's own resources by name and also
 * gives "" when the name is missing.
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jz.overseasdk.util.KuReflectResourceUtil;
import com.welbelix.fusionsdk.resource.utils.ResourceString;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SdkStringsTest extends FusionTestBase {

    @Test
    public void sdkStringsComeFromTheTablesAndTheApkResources() {
        // This lookup runs before start(), so it reads the table that is used before any language
        // has been set.
        assertEquals("Login cancelled", ResourceString.getString("ku_msg_login_cancel"));
        assertEquals("", ResourceString.getString("no_such_text"));
        start();
        activity.callExtMethod("updataSDKLanguage", "[\"AR\"]"); // the saved language picks the table
        assertEquals("تم إلغاء تسجيل الدخول", ResourceString.getString("ku_msg_login_cancel"));

        Application app = RuntimeEnvironment.getApplication();
        KuReflectResourceUtil strings = KuReflectResourceUtil.getInstance(app.getResources(), app.getPackageName());
        assertEquals("Google", strings.getResApkString("ku_bind_google"));
        assertEquals("", strings.getResApkString("no_such_text"));
    }
}

/*
 * Checks the AIHelp path: login passes the uid to the AIHelp stub. checkMessageCount reports the
 * unread count kept for that uid. CALL_AI_HELP opens support with the given tag and the same uid.
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;

public class SupportTest extends FusionTestBase {

    @Test
    public void loginReachesAihelpWhichReportsUnreadCountAndOpensWithTheTag() throws Exception {
        start();
        login();
        String uid = lastUnity("OnLoginCallBack").getString("uid");
        assertFalse(log("AIHelpStub", "login userId=" + uid).isEmpty());

        // the support side has answered three times
        activity.getSharedPreferences("aihelp_stub", Context.MODE_PRIVATE).edit().putInt("unread_" + uid, 3).commit();
        activity.callExtMethod("checkMessageCount", "[]");
        waitUntil(() -> !unity("OnVoidMethodCallback").isEmpty());
        JSONObject result = lastUnity("OnVoidMethodCallback");
        assertEquals("checkMessageCount", result.getString("methodName"));
        assertEquals("true", result.getString("state"));
        // The count comes back as the string "3" in the callback's result field.
        assertEquals("3", result.getString("result"));

        activity.callExtMethod("CALL_AI_HELP", "[\"vip_support\"]");
        assertFalse(log("AIHelpStub", "show tag=vip_support userId=" + uid).isEmpty());
    }
}

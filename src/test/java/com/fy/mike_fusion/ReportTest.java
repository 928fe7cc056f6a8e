/*
 * Checks what the SDK reports after logging in and after the game submits role info. A login alone
 * records one action on server. Role info sent after login reaches server's role list, the AIHelp
 * stub log and the Bugly stub log, each tied to the uid the game received in OnLoginCallBack.
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

public class ReportTest extends FusionTestBase {

    @Test
    public void loginReportsTheLoginOpenAction() {
        start();
        login();
        assertEquals(1, server.actions().size());
        // The one recorded action must be actionType "1" with successFlag "1", both compared as
        // strings.
        assertEquals("1", server.actions().get(0).get("actionType"));
        assertEquals("1", server.actions().get(0).get("successFlag"));
    }

    @Test
    public void roleInfoReachesServerAihelpAndBugly() throws Exception {
        start();
        login();
        String uid = lastUnity("OnLoginCallBack").getString("uid");
        activity.submitRoleInfo("{\"role_id\":\"r77\",\"role_name\":\"Lv.10, Mike\",\"role_level\":\"10\","
                + "\"vip_level\":\"2\",\"server_id\":\"s1\",\"server_name\":\"Asia-1\"}");
        // The role upload may not be finished when submitRoleInfo returns, so the test polls
        // rather than reading server.roles() at once.
        waitUntil(() -> !server.roles().isEmpty());
        Map<String, String> role = server.roles().get(0);
        assertEquals(uid, role.get("userId"));
        assertEquals("r77", role.get("roleId"));
        assertEquals("Lv.10, Mike", role.get("roleName"));
        assertEquals("10", role.get("roleLevel"));
        assertEquals("Asia-1", role.get("serverName"));

        assertFalse(log("AIHelpStub", "\"roleId\":\"r77\"").isEmpty());
        assertFalse(log("AIHelpStub", "\"userId\":\"" + uid + "\"").isEmpty());
        assertFalse(log("BuglyStub", "setUserId r77").isEmpty());
        // Bugly is expected to get the names with the dot, comma, space and hyphen removed, so
        // "Lv.10, Mike" becomes "Lv10Mike" and "Asia-1" becomes "Asia1", while the server and
        // AIHelp keep them unchanged.
        assertFalse(log("BuglyStub", "putUserData roleName=Lv10Mike").isEmpty());
        assertFalse(log("BuglyStub", "putUserData serverName=Asia1").isEmpty());
    }
}

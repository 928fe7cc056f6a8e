package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends FusionTestBase {

    @Test
    public void startInitsTheSdkAndGuestLoginReachesUnity() throws Exception {
        start();
        assertEquals(1, server.calls("init").size());
        assertFalse(log("MikeFusion", "调用init函数成功").isEmpty());

        login();
        JSONObject result = lastUnity("OnLoginCallBack");
        assertEquals(0, result.getInt("code"));
        assertEquals(server.account(result.getString("uid")).get("loginToken"), result.getString("access_token"));
    }
}

/*
 * Tests that a failed init is reported and retried until the server answers, that init failure
 * without the game and doExit both end the process with exit status 0, and which extension method
 * names FusionSDK accepts. Exits are caught by assertExits, which installs its own SecurityManager
 * for one action and puts the earlier one back afterwards.
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.welbelix.fusionsdk.FusionSDK;

import java.security.Permission;

import org.junit.Test;

/** Init failure and retry, exit, and isSupportMethod. */
public class InitExitTest extends FusionTestBase {

    /** Runs the action with a SecurityManager that refuses System.exit, so the test JVM lives on. */
    private static void assertExits(Runnable action) {
        // Saved so the finally block can restore it, so later tests do not run under the refusing
        // manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides allow every check, so only exit is refused and the
            // restore in finally is not blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the exit status for the check in the catch.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the SecurityException catch does not take, so a
            // run without exit fails the test.
            fail("System.exit was not called");
        } catch (SecurityException e) {
            // Only status 0 passes; an exit with any other status fails here.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void failedInitIsReportedAndRetriedUntilTheServerAnswers() throws Exception {
        server.setDown("init", true);
        start();
        // With init down, the failure is logged and no manager starts, as Adjust is never created.
        assertFalse(log("MikeFusion", "调用init函数失败,type:1, errCode:-1").isEmpty());
        assertTrue(log("MikeFusion", "调用init函数成功").isEmpty());
        assertTrue(log("AdjustStub", "onCreate").isEmpty());

        server.setDown("init", false);
        waitUntil(() -> !log("MikeFusion", "调用init函数成功").isEmpty());
        // More than one init call shows the SDK retried rather than giving up after the first.
        assertTrue(server.calls("init").size() > 1);
        // then every manager starts once
        String[][] started = {{"AdjustStub", "onCreate appToken=mikeadjusttoken1"}, {"FirebaseStub", "initializeApp"},
            {"AIHelpStub", "initialize domain=mikefusion.aihelp.net"}, {"FacebookStub", "sdkInitialize"},
            {"TwitterStub", "initialize"}, {"BillingStub", "startConnection"}, {"BuglyStub", "initCrashReport appId=mike-bugly-app"}};
        // Each start line must appear exactly once, so the retry does not start a manager twice.
        for (String[] s : started) {
            assertEquals(s[1], 1, log(s[0], s[1]).size());
        }
        SharedPreferences prefs = activity.getSharedPreferences("bjhw_game_sdk_settings", Context.MODE_PRIVATE);
        assertFalse(prefs.getString("pushToken", "").isEmpty());
        // The stored client UUID is the device id sent with the first init call; the "?" default
        // makes a missing key fail.
        assertEquals(prefs.getString("clientUUID", "?"), server.calls("init").get(0).get("deviceId"));
    }

    @Test
    public void initFailureWithoutTheGameActivityExitsTheProcess() {
        // A fresh handler with no game activity still exits the process and logs the exit.
        assertExits(() -> new MikeFusionCBHandler().onInitFailed(1, -1, "down"));
        assertFalse(log("MikeFusion", "onExit 退出SDK成功").isEmpty());
    }

    @Test
    public void doExitFinishesTheGameAndExitsTheProcess() {
        start();
        assertExits(() -> activity.doExit());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyExtMethodNameIsSupported() {
        start();
        String[] handled = {"SHARE_IMAGE_2_FACEBOOK", "SHARE_LINK_2_FACEBOOK", "CALL_AI_HELP", "SHARE_2_TWITTER",
            "checkMessageCount", "tarckAdjust", "register", "onAdLoad", "onAdShow", "updataSDKLanguage",
            "resetLoadConsent", "privacy", "BIND_ACCOUNT", "DELETE_ACCOUNT"};
        for (String name : handled) {
            assertTrue(name, FusionSDK.getInstance().isSupportMethod(name));
        }
        // An unknown name answers false, so acceptance depends on the name.
        assertFalse(FusionSDK.getInstance().isSupportMethod("OPEN_SHOP"));
    }
}

/*
 * Drives login through the game activity against the test server and checks what Unity hears, what
 * the server stores and what the SDK keeps in its preferences. Sign-in screens are played by
 * answerSignIn, which takes the screen the SDK started and hands back the person's answer.
 * Third-party login picks its screen from the remembered last login type, so each case sets that
 * type and then restarts. Accounts are matched by uid against the server's records, and failures
 * by code -1 and the toast text.
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuUtil;
import com.welbelix.fusionserver.FusionServerStub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdk.ext.KuFusionLoginHelper;

/** Guest, third-party and SDK-account login, logout, switch account, user info. */
public class LoginTest extends FusionTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The preferences file the SDK keeps login state in; the per-provider keys are read from it
     * below.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("bjhw_game_sdk_settings", Context.MODE_PRIVATE);
    }

    /** The person's answer to the sign-in screen the SDK opened. */
    private void answerSignIn(String action, int requestCode, int resultCode, Intent data) {
        // Takes the oldest started-for-result screen not yet answered, so each call answers one
        // screen and the next call sees the following one.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Action and request code must match the expected sign-in screen, so a wrong provider
        // fails before any answer is given.
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        // Hands the result back to the activity as Android would when the screen closes, which
        // lets the SDK go on to the server login.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    private JSONObject loginResult() throws Exception {
        // Returns at once if a login result is already recorded, so it waits for a fresh one only
        // when the record holds none.
        waitUntil(() -> !unity("OnLoginCallBack").isEmpty());
        return lastUnity("OnLoginCallBack");
    }

    @Test
    public void guestIsCreatedOnFirstStartAndResumedLater() throws Exception {
        start();
        login();
        JSONObject first = lastUnity("OnLoginCallBack");
        assertEquals(0, first.getInt("code"));
        Map<String, String> account = server.account(first.getString("uid"));
        assertEquals(account.get("username"), first.getString("username"));
        assertEquals(account.get("loginToken"), first.getString("access_token"));
        assertEquals("", first.getString("expire_times")); // the login gives neither: not the token again
        assertEquals("", first.getString("refresh_token"));
        // signed POST (RequestDispatcher TYPE_POST -> sendPostWithSign): the server saw the sign
        assertNotNull(server.calls("login").get(0).get("requestSign"));
        // Each sign-up event fires exactly once, on the account's creation.
        assertEquals(1, log("AdjustStub", "trackEvent token=signup01").size());
        assertEquals(1, log("FirebaseStub", "logEvent sign_up ").size());
        assertEquals(1, log("FacebookStub", "name=fb_mobile_complete_registration").size());
        // The guest type is remembered, so a later start logs in as guest again.
        assertEquals(KuLoginType.LOGIN_KU_GUEST, KuUtil.getLastLoginTypeTag(app()));

        restart();
        login();
        JSONObject again = lastUnity("OnLoginCallBack");
        assertEquals(0, again.getInt("code"));
        assertEquals(first.getString("uid"), again.getString("uid"));
        assertEquals(server.account(again.getString("uid")).get("loginToken"), again.getString("access_token"));
        // The second login call sends the first uid as userId, so the resumed login names the
        // stored guest instead of creating a new one.
        assertEquals(first.getString("uid"), server.calls("login").get(1).get("userId"));
        // A resumed login sends no sign-up event; the Firebase check matches the bare event name,
        // so no form of it passes.
        assertTrue(log("AdjustStub", "trackEvent token=signup01").isEmpty());
        assertTrue(log("FirebaseStub", "sign_up").isEmpty());
        assertTrue(log("FacebookStub", "name=fb_mobile_complete_registration").isEmpty());
    }

    @Test
    public void refusedLoginReachesTheGameAsFailure() throws Exception {
        start();
        login();
        JSONObject guest = lastUnity("OnLoginCallBack");

        // a stale login token: the server refuses (1002)
        KuUtil.setGuestAccount(app(), guest.getString("uid"), guest.getString("username"), "stale-token");
        // The restart makes the next login use the stale token stored with the guest account.
        restart();
        login();
        assertEquals(-1, lastUnity("OnLoginCallBack").getInt("code"));
        // The server's refusal text reaches the person as a toast.
        assertEquals("unknown user or token", ShadowToast.getTextOfLatestToast());

        // a request signed with a key the server does not hold: refused (1001)
        restart();
        // A server holding a different key refuses the SDK's sign; its address goes into
        // fusion.sdk.url, where the next login is sent.
        server.stop();
        server = new FusionServerStub("another-key");
        System.setProperty("fusion.sdk.url", server.start());
        login();
        assertEquals(-1, lastUnity("OnLoginCallBack").getInt("code"));
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdPartyAndSdkLoginByRememberedType() throws Exception {
        // Each row holds the remembered login type, the server account field and preference
        // prefix, the provider's account id, the sign-in action, its request code, and the
        // screen's result data.
        Object[][] cases = {
            {KuLoginType.LOGIN_KU_FACEBOOK, "facebook", "fb-77", "com.facebook.stub.LOGIN", 64256,
                new Intent().putExtra("user_id", "fb-77").putExtra("access_token", "fb-token")},
            {KuLoginType.LOGIN_KU_GOOGLE, "google", "g-88", "com.google.android.gms.auth.stub.SIGN_IN", 9001,
                new Intent().putExtra("id", "g-88").putExtra("display_name", "Mike G").putExtra("id_token", "g-token")},
            {KuLoginType.LOGIN_KU_TWITTER, "twitter", "4242", "com.twitter.sdk.stub.AUTHORIZE", 14001,
                new Intent().putExtra("user_id", 4242L).putExtra("screen_name", "mike_t")
                    .putExtra("token", "t-token").putExtra("secret", "t-secret")},
            {KuLoginType.LOGIN_KU_LINE, "line", "line-99", "com.linecorp.linesdk.stub.LOGIN", 9002,
                new Intent().putExtra("user_id", "line-99").putExtra("access_token", "line-token")},
        };
        for (Object[] c : cases) {
            int type = (Integer) c[0];
            String field = (String) c[1];
            // Setting the type before the restart lets the next start choose that provider's
            // sign-in screen.
            KuUtil.setLastLoginTypeTag(app(), type);
            restart();
            activity.login();
            answerSignIn((String) c[3], (Integer) c[4], Activity.RESULT_OK, (Intent) c[5]);
            JSONObject result = loginResult();
            assertEquals(field, 0, result.getInt("code"));
            Map<String, String> account = server.account(result.getString("uid"));
            // c[2] is text, so Twitter's long user id 4242L must be stored as "4242".
            assertEquals(field, c[2], account.get(field));
            assertEquals(field, account.get("loginToken"), result.getString("access_token"));
            // Keys are built from the field: for Facebook, facebook_userId holds the uid and
            // facebook_accountId holds fb-77.
            assertEquals(field, result.getString("uid"), prefs().getString(field + "_userId", ""));
            assertEquals(field, c[2], prefs().getString(field + "_accountId", ""));
            // The remembered type stays the provider's after a successful sign-in.
            assertEquals(field, type, KuUtil.getLastLoginTypeTag(app()));
        }

        // SDK account: the login with name and password stores it, a later start resumes it
        KuFusionLoginHelper.getInstance().startLogin(activity, "mike", "secret-1", "2");
        // A second recorded result is this name-and-password login's answer.
        waitUntil(() -> unity("OnLoginCallBack").size() == 2);
        String uid = lastUnity("OnLoginCallBack").getString("uid");
        assertEquals("mike", server.account(uid).get("username"));
        restart();
        login();
        JSONObject resumed = lastUnity("OnLoginCallBack");
        assertEquals(0, resumed.getInt("code"));
        assertEquals(uid, resumed.getString("uid"));
        // The newest login call names the stored uid, so the start resumed the account rather than
        // creating one.
        assertEquals(uid, server.calls("login").get(server.calls("login").size() - 1).get("userId"));
    }

    @Test
    public void cancelledSignInReachesTheGameOrATip() throws Exception {
        // Facebook and Twitter: the game hears of the failure
        KuUtil.setLastLoginTypeTag(app(), KuLoginType.LOGIN_KU_FACEBOOK);
        start();
        activity.login();
        answerSignIn("com.facebook.stub.LOGIN", 64256, Activity.RESULT_CANCELED, null);
        assertEquals(-1, loginResult().getInt("code"));
        // Only the leading 22001 code of the toast is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("22001"));

        KuUtil.setLastLoginTypeTag(app(), KuLoginType.LOGIN_KU_TWITTER);
        restart();
        activity.login();
        answerSignIn("com.twitter.sdk.stub.AUTHORIZE", 14001, Activity.RESULT_CANCELED, null);
        assertEquals(-1, loginResult().getInt("code"));
        assertEquals("22002 authorize cancelled", ShadowToast.getTextOfLatestToast());

        // Google and LINE: only a tip, nothing is sent to the server or the game
        KuUtil.setLastLoginTypeTag(app(), KuLoginType.LOGIN_KU_GOOGLE);
        restart();
        activity.login();
        answerSignIn("com.google.android.gms.auth.stub.SIGN_IN", 9001, Activity.RESULT_CANCELED, null);
        // Google's cancel ends in a toast only.
        assertEquals("signInResult:failed code= 12501", ShadowToast.getTextOfLatestToast());

        KuUtil.setLastLoginTypeTag(app(), KuLoginType.LOGIN_KU_LINE);
        restart();
        activity.login();
        answerSignIn("com.linecorp.linesdk.stub.LOGIN", 9002, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no login result"));
        // settle lets late work finish so the empty checks are not early; no login call exists at
        // all, as none of the four cancelled sign-ins reached the server.
        settle();
        assertTrue(unity("OnLoginCallBack").isEmpty());
        assertTrue(server.calls("login").isEmpty());

        // a sign-in the server then refuses (here: down) reaches the game as a failure
        KuUtil.setLastLoginTypeTag(app(), KuLoginType.LOGIN_KU_TWITTER);
        // With login down, a sign-in the person approved still ends as -1 for the game.
        server.setDown("login", true);
        restart();
        activity.login();
        answerSignIn("com.twitter.sdk.stub.AUTHORIZE", 14001, Activity.RESULT_OK, new Intent().putExtra("user_id", 4242L)
            .putExtra("screen_name", "mike_t").putExtra("token", "t-token").putExtra("secret", "t-secret"));
        assertEquals(-1, loginResult().getInt("code"));
    }

    @Test
    public void loginAfterLogoutTakesTheGuestAccount() throws Exception {
        KuUtil.setLastLoginTypeTag(app(), KuLoginType.LOGIN_KU_FACEBOOK);
        start();
        activity.login();
        answerSignIn("com.facebook.stub.LOGIN", 64256, Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb-5").putExtra("access_token", "fb-token"));
        String facebookUid = loginResult().getString("uid");

        // Logout answers Unity with code 0 and clears the logged-in state.
        activity.logout();
        assertEquals(0, lastUnity("OnLogoutCallBack").getInt("code"));
        assertFalse(activity.isLogin());

        activity.login();
        // The second result is the login made after logout.
        waitUntil(() -> unity("OnLoginCallBack").size() == 2);
        JSONObject guest = lastUnity("OnLoginCallBack");
        assertEquals(0, guest.getInt("code"));
        assertNotEquals(facebookUid, guest.getString("uid"));
        // The new guest account has no Facebook id, so the Facebook account was not reused.
        assertEquals("", server.account(guest.getString("uid")).get("facebook"));
        // The Facebook screen was already taken by answerSignIn, so null means this login opened
        // no sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The SDK stores the new account as its guest.
        assertEquals(guest.getString("uid"), KuUtil.getGuestUserId(app()));
    }

    @Test
    public void switchAccountLogsOutThenLogsInThenReportsTheSwitch() throws Exception {
        start();
        login();
        // Clearing the log leaves only the Unity messages sent during the switch.
        ShadowLog.clear();
        activity.switchAccount();
        waitUntil(() -> !unity("OnSwitchAccount").isEmpty());
        settle();
        List<String> order = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Keeps the text between the first '.' and the first ':', the callback name, so the
            // list holds only the order of callbacks.
            order.add(item.msg.substring(item.msg.indexOf('.') + 1, item.msg.indexOf(':')));
        }
        // Logout must come first, then login, then the switch report.
        assertEquals(List.of("OnLogoutCallBack", "OnLoginCallBack", "OnSwitchAccount"), order);
        assertEquals(0, lastUnity("OnLoginCallBack").getInt("code"));
        assertTrue(activity.isLogin());
    }

    @Test
    public void userInfoAnswersFromTheCachedLogin() throws Exception {
        start();
        activity.getUserInfo();
        // Before any login there is no cached user, so the answer is -1.
        assertEquals(-1, lastUnity("OnGetUserInfoCallBack").getInt("code"));

        login();
        activity.getUserInfo();
        JSONObject login = lastUnity("OnLoginCallBack");
        JSONObject info = lastUnity("OnGetUserInfoCallBack");
        assertEquals(0, info.getInt("code"));
        // uid, username and access token match the login result field for field.
        for (String key : new String[]{"uid", "username", "access_token"}) {
            assertEquals(login.getString(key), info.getString(key));
        }

        activity.logout();
        activity.getUserInfo();
        // Logout drops the cached login, so the answer is -1 again.
        assertEquals(-1, lastUnity("OnGetUserInfoCallBack").getInt("code"));
    }
}

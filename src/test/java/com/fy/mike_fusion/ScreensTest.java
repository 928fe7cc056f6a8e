/*
 * Drives the account-bind screen, the privacy-policy screen and the delete-account dialog the way
 * the game opens them, through callExtMethod on the main activity. Each started screen is caught
 * as an Intent and built with Robolectric. Sign-in or share results are fed back with
 * receiveResult, in place of the Facebook, Google and Twitter screens. Each test then checks the
 * result sent to Unity, the account kept by server, the values KuUtil keeps on the device and the
 * state of the screen's buttons. The helpers share the screen field, so openBindScreen must run
 * before any helper that taps on screen.
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.jz.overseasdk.ui.activity.KuAccountBind2Activity;
import com.jz.overseasdk.ui.activity.KuPrivatePolicyActivity;
import com.jz.overseasdk.util.KuUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bind screen, the privacy policy screen and the delete-account dialog. */
public class ScreensTest extends FusionTestBase {

    @Test
    public void facebookBindReachesServerGameAndScreen() throws Exception {
        String uid = guestWithBindScreen();
        // Before any bind, all three platform buttons must be tappable and end with "Tap to bind".
        for (String name : new String[]{"ku_bind_facebook", "ku_bind_google", "ku_bind_twitter"}) {
            assertTrue(name, button(screen, name).isEnabled());
            assertTrue(name, button(screen, name).getText().toString().endsWith("Tap to bind"));
        }

        bindFacebook();
        // The loading dialog is read right after the tap, before the bind result arrives, so it is
        // checked again once the result is in.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());

        JSONObject bind = bindResult();
        assertEquals("true", bind.getString("state"));
        JSONObject data = new JSONObject(bind.getString("result"));
        assertEquals("1", data.getString("isBind"));
        assertEquals("fb4711", data.getString("facebook"));
        assertEquals(uid, data.getString("userId"));
        assertEquals("fb4711", server.account(uid).get("facebook"));
        assertEquals("1", KuUtil.getFacebookBind(activity));
        // Once the bind succeeds, the loading dialog is closed and the Facebook button is disabled
        // and reads "Bound".
        assertFalse(loading.isShowing());
        assertFalse(button(screen, "ku_bind_facebook").isEnabled());
        assertTrue(button(screen, "ku_bind_facebook").getText().toString().endsWith("Bound"));
    }

    @Test
    public void googleBindCancelledShowsTipAndTwitterBinds() throws Exception {
        String uid = guestWithBindScreen();

        button(screen, "ku_bind_google").performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // 9002 is the request code the bind screen starts Google sign-in with; answering with
        // RESULT_CANCELED and no data stands for the person closing the sign-in.
        assertEquals(9002, signIn.requestCode);
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        settle();
        // The cancel only shows a toast carrying 12501: no bindAccount call reaches server, the
        // account keeps an empty google field and the button stays enabled.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("12501"));
        assertTrue(server.calls("bindAccount").isEmpty());
        assertEquals("", server.account(uid).get("google"));
        assertTrue(button(screen, "ku_bind_google").isEnabled());

        button(screen, "ku_bind_twitter").performClick();
        ShadowActivity.IntentForResult authorize = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.twitter.sdk.stub.AUTHORIZE", authorize.intent.getAction());
        // The Twitter result carries user_id as a long, 8080L, and the bind result and server
        // account are expected to hold it as the string "8080".
        shadowOf(screen).receiveResult(authorize.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", 8080L)
                .putExtra("screen_name", "tw_player").putExtra("token", "twtoken").putExtra("secret", "twsecret"));
        JSONObject bind = bindResult();
        assertEquals("true", bind.getString("state"));
        assertEquals("8080", new JSONObject(bind.getString("result")).getString("twitter"));
        assertEquals("8080", server.account(uid).get("twitter"));
        assertFalse(button(screen, "ku_bind_twitter").isEnabled());
        // Binding Twitter leaves the Google button enabled, since the earlier cancel bound
        // nothing.
        assertTrue(button(screen, "ku_bind_google").isEnabled());
    }

    @Test
    public void privacyAndRegisterOpenThePolicyWhoseAnswerIsKept() {
        start();
        // Both "privacy" and "register" open the same policy screen. KuUtil.getShowPolic keeps the
        // latest answer, "1" after agree and "0" after disagree, so the second answer overwrites
        // the first.
        answerPolicy("privacy", "ku_policy_agree");
        assertEquals("1", KuUtil.getShowPolic(activity));
        answerPolicy("register", "ku_policy_disagree");
        assertEquals("0", KuUtil.getShowPolic(activity));
    }

    @Test
    public void deleteAccountAsksAndOnlyConfirmedDeletes() throws Exception {
        String uid = guestWithBindScreen();
        bindFacebook();
        bindResult();

        activity.callExtMethod("DELETE_ACCOUNT", "[]");
        // The neutral button is the cancel choice. After it, no deleteAccount call may reach
        // server and the account must still exist.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(server.calls("deleteAccount").isEmpty());
        assertNotNull(server.account(uid));

        activity.callExtMethod("DELETE_ACCOUNT", "[]");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog's text must be the SDK string
        // ku_game_policy_tittle_deleteaccounttips, looked up at run time.
        assertEquals(KuUtil.getReflectResString(activity, "ku_game_policy_tittle_deleteaccounttips"),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> unity("OnVoidMethodCallback").stream().anyMatch(m -> m.contains("DELETE_ACCOUNT")));
        assertEquals("true", lastUnity("OnVoidMethodCallback").getString("state"));
        // After confirming, Unity gets a true DELETE_ACCOUNT result and server no longer knows the
        // uid.
        assertNull(server.account(uid));

        // the next login is a new guest, with nothing bound
        activity.login();
        // Two OnLoginCallBack messages are waited for: the first login in guestWithBindScreen and
        // this one.
        waitUntil(() -> unity("OnLoginCallBack").size() == 2);
        assertTrue(button(openBindScreen(), "ku_bind_facebook").isEnabled());
    }

    /**
     * The bind screen most recently built by openBindScreen; bindFacebook and the tests tap
     * buttons on it.
     */
    private Activity screen;

    /** Starts, logs in as a guest and opens the bind screen as the game does; returns the guest's uid. */
    private String guestWithBindScreen() throws Exception {
        start();
        login();
        openBindScreen();
        return lastUnity("OnLoginCallBack").getString("uid");
    }

    private Activity openBindScreen() {
        activity.callExtMethod("BIND_ACCOUNT", "[]");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(KuAccountBind2Activity.class.getName(), open.getComponent().getClassName());
        // The bind screen is built from the very Intent the activity started, so any extras the
        // SDK put in it reach the screen.
        return screen = Robolectric.buildActivity(KuAccountBind2Activity.class, open).setup().get();
    }

    /** The person taps Facebook and signs in. */
    private void bindFacebook() {
        button(screen, "ku_bind_facebook").performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.facebook.stub.LOGIN", login.intent.getAction());
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb4711").putExtra("access_token", "fbtoken"));
    }

    /**
     * Waits for a callback that mentions BIND_ACCOUNT, then returns the latest
     * OnVoidMethodCallback as JSON.
     */
    private static JSONObject bindResult() throws Exception {
        waitUntil(() -> unity("OnVoidMethodCallback").stream().anyMatch(m -> m.contains("BIND_ACCOUNT")));
        return lastUnity("OnVoidMethodCallback");
    }

    private void answerPolicy(String method, String answer) {
        activity.callExtMethod(method, "[]");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(KuPrivatePolicyActivity.class.getName(), open.getComponent().getClassName());
        Activity policy = Robolectric.buildActivity(KuPrivatePolicyActivity.class, open).setup().get();
        button(policy, answer).performClick();
        // Each answer must close the policy screen.
        assertTrue(policy.isFinishing());
    }

    private static Button button(Activity screen, String id) {
        // Looks the id up by resource name in the screen's package, because the test has no R
        // constants for the SDK's views.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }
}

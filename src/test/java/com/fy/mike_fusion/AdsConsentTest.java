/*
 * Robolectric tests of the ad and consent extension methods, driven through the game activity's
 * callExtMethod and checked against what the game receives and what the Firebase stub logs. One
 * test checks that showing an ad needs a prior successful load and reports only after the dialog
 * is confirmed; the other checks that each consent reset first denies everything and then records
 * the button the person pressed.
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdsConsentTest extends FusionTestBase {

    private static final String UNIT = "0123456789abcdef";
    private static final String DENIED = "setConsent {ANALYTICS_STORAGE=DENIED, AD_STORAGE=DENIED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}";

    /** The last OnVoidMethodCallback for an ext method, once it has come. */
    private JSONObject ext(String method, int count) throws Exception {
        // Waits for at least count callbacks naming method, then requires the newest callback
        // overall to be for that method, e.g. ext("onAdLoad", 2) fails if an onAdShow callback
        // came last.
        waitUntil(() -> unity("OnVoidMethodCallback").stream().filter(m -> m.contains("\"" + method + "\"")).count() >= count);
        List<String> all = unity("OnVoidMethodCallback");
        JSONObject last = new JSONObject(all.get(all.size() - 1));
        assertEquals(method, last.getString("methodName"));
        return last;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void adLoadThenShowReachUnityAndShowBeforeLoadFails() throws Exception {
        start();
        activity.callExtMethod("onAdShow", "[\"" + UNIT + "\"]");
        assertEquals("false", ext("onAdShow", 1).getString("state"));

        activity.callExtMethod("onAdLoad", "[\"no-such-unit\"]");
        assertEquals("false", ext("onAdLoad", 1).getString("state"));

        activity.callExtMethod("onAdLoad", "[\"" + UNIT + "\"]");
        JSONObject load = ext("onAdLoad", 2);
        assertEquals("true", load.getString("state"));
        assertEquals(UNIT, load.getString("result"));

        activity.callExtMethod("onAdShow", "[\"" + UNIT + "\"]");
        settle();
        assertTrue(dialog().isShowing());
        // No show result is sent while the dialog is open: there is still only the earlier failed
        // onAdShow.
        assertEquals(1, unity("OnVoidMethodCallback").stream().filter(m -> m.contains("onAdShow")).count());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("true", ext("onAdShow", 2).getString("state"));
    }

    @Test
    public void resetLoadConsentDeniesAllThenSetsThePersonsAnswer() throws Exception {
        start();
        String[] answers = {
            "setConsent {ANALYTICS_STORAGE=GRANTED, AD_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED}",
            "setConsent {ANALYTICS_STORAGE=DENIED, AD_STORAGE=GRANTED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}",
            DENIED};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < answers.length; i++) {
            activity.callExtMethod("resetLoadConsent", "[]");
            settle();
            List<String> consent = log("FirebaseStub", "setConsent");
            // Each reset logs one all-denied setConsent before asking, e.g. at i = 1 the third
            // entry, index 2, is DENIED.
            assertEquals(2 * i + 1, consent.size());
            assertEquals(DENIED, consent.get(2 * i));
            // Before the neutral button, list item 1 is picked; the expected answer grants
            // AD_STORAGE only.
            if (i == 1) {
                ((ShadowAlertDialog) Shadow.extract(dialog())).clickOnItem(1);
            }
            dialog().getButton(buttons[i]).performClick();
            settle();
            consent = log("FirebaseStub", "setConsent");
            // The button then adds one entry, the answer, so round i ends with 2i + 2 entries.
            assertEquals(2 * i + 2, consent.size());
            assertEquals(answers[i], consent.get(2 * i + 1));
        }
    }
}

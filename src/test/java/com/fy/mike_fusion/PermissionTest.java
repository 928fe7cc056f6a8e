/*
 * Drives the permission library on the game activity and plays the person's part in the system
 * dialogs. answer() takes the request the library started, grants the named permissions, refuses
 * the rest and returns the result Android would; settings screens are answered through
 * ShadowSettings and the package manager. Each library callback goes to Callbacks, which appends a
 * line to heard, so each test compares heard with the exact sequence of callbacks, empty lists and
 * the all-granted call included.
 */
package com.fy.mike_fusion;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INSTALL_PACKAGES;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.SYSTEM_ALERT_WINDOW;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.welbelix.permission.constant.PermissionConstant.AUTO_REQUEST_CODE;
import static com.welbelix.permission.constant.PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE;
import static com.welbelix.permission.constant.PermissionConstant.REQUEST_MULTI_PERMISSION_CODE;
import static com.welbelix.permission.constant.PermissionConstant.REQUEST_SECOND_PERMISSION_CODE;
import static com.welbelix.permission.constant.PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.helper.MkPermissionHelper;
import com.welbelix.permission.helper.PermissionHelper;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IMkPermissionRefuseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The permission library as the game uses it on MainActivity, the person answering the system's dialogs. */
public class PermissionTest extends FusionTestBase {

    /**
     * Callback lines in the order the library made them; tests clear it between requests.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * One instance serves as both the grant and the refusal callback.
     */
    private final Callbacks callbacks = new Callbacks();

    private MkPermissionHandler permissions() {
        return MkPermissionHandler.getInstance();
    }

    @Test
    public void manifestRequestWithOneDeniedThenAllGranted() {
        start();
        for (String name : new String[] {INTERNET, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}) { // as the platform defines them
            // Registered protection levels let the library tell normal INTERNET from the dangerous
            // storage permissions; only the dangerous ones are asked for.
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.packageName = "android";
            info.protectionLevel = name.equals(INTERNET) ? PermissionInfo.PROTECTION_NORMAL : PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
        permissions().createPermissionHandler(activity, tips(), callbacks);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(REQUEST_MULTI_PERMISSION_CODE, request.requestCode);
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Granting only READ reports the refusal of WRITE first, then the grant, and no
        // all-granted call.
        answer(READ_EXTERNAL_STORAGE);
        assertEquals(Arrays.asList("refused [" + WRITE_EXTERNAL_STORAGE + "]", "granted [" + READ_EXTERNAL_STORAGE + "]"), heard);

        heard.clear();
        // With both granted at app level, the second handler reports all without opening any
        // dialog, as no started screen follows.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        permissions().createPermissionHandler(activity, tips(), callbacks);
        assertEquals(Arrays.asList("granted [" + READ_EXTERNAL_STORAGE + ", " + WRITE_EXTERNAL_STORAGE + "]", "all"), heard);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void manifestFlowsWithTheTipsDialogReportEachRefusalOnce() {
        start();
        PermissionInfo info = new PermissionInfo();
        info.name = READ_EXTERNAL_STORAGE;
        info.packageName = "android";
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        // Callbacks are set on PermissionHelper itself, since this flow starts from
        // MkPermissionHelper instead of MkPermissionHandler.
        PermissionHelper.getInstance().setMkPermissionCallback(callbacks);
        PermissionHelper.getInstance().setMkPermissionRefuseCallbak(callbacks);
        Bundle bundle = new Bundle(); // the helper's own entry: tips dialog on, refused permissions asked again
        bundle.putInt("request_type", AUTO_REQUEST_CODE);
        bundle.putBoolean("is_show_permission_tips_dialog", true);
        bundle.putBoolean("is_request_again", true);
        for (int flow = 0; flow < 2; flow++) {
            PermissionHelper.getInstance().setPermissionTipMap(tips());
            MkPermissionHelper.getInstance().startRequest(activity, bundle);
            // Two refusals per flow: the first request and the one made again.
            answer();
            answer();
        }
        String tip = "tip [" + READ_EXTERNAL_STORAGE + "] [Read the saved game]";
        String refused = "refused [" + READ_EXTERNAL_STORAGE + "]";
        // Each flow gives two tips, one refusal and an empty grant; the second flow repeating this
        // shows nothing carries over.
        assertEquals(Arrays.asList(tip, tip, refused, "granted []", tip, tip, refused, "granted []"), heard);
    }

    @Test
    public void selfRequestDeniedIsAskedAgainOnce() {
        start();
        permissions().requestSelfPermission(activity, new String[] {READ_EXTERNAL_STORAGE}, tips(), true, true, callbacks);
        // The refusal opens a second request with REQUEST_SECOND_PERMISSION_CODE and reports
        // nothing yet.
        answer();
        assertEquals(REQUEST_SECOND_PERMISSION_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, heard.size());

        answer(READ_EXTERNAL_STORAGE);
        // The final grant reports an empty refusal, then the grant, then all.
        assertEquals(Arrays.asList("refused []", "granted [" + READ_EXTERNAL_STORAGE + "]", "all"), heard);
    }

    @Test
    public void cancelledRequestIsNotAllGranted() {
        start();
        permissions().requestSelfPermission(activity, new String[] {READ_EXTERNAL_STORAGE}, tips(), callbacks);
        // Cancelled with no data: empty refusal and grant lists, and no all-granted call.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("refused []", "granted []"), heard);
    }

    @Test
    public void refusalPastRequestTimesShowsTheSettingTip() {
        start();
        // With rationale on for READ, the first refusal gives the toast and the refusal, not the
        // setting tip.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        String[] read = {READ_EXTERNAL_STORAGE};
        permissions().requestSelfPermission(activity, read, tips(), true, 2, callbacks, callbacks);
        answer();
        assertEquals("Read the saved game", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("refused [" + READ_EXTERNAL_STORAGE + "]", "granted []"), heard);

        heard.clear();
        // A second refused request reports the setting tip first.
        permissions().requestSelfPermission(activity, read, tips(), true, 2, callbacks, callbacks);
        answer();
        assertEquals("tip [" + READ_EXTERNAL_STORAGE + "] [Read the saved game]", heard.get(0));
        // The library's own preferences keep a count per permission, 3 for READ after these two
        // requests.
        assertEquals(3, activity.getSharedPreferences("mk_permission_settings", Context.MODE_PRIVATE).getInt(READ_EXTERNAL_STORAGE, 0));
    }

    @Test
    public void firstRefusalShowsTheToastAndTheSettingTip() {
        start();
        // Without the rationale flag, a first refusal already gives both the toast and the setting
        // tip.
        permissions().requestSelfPermission(activity, new String[] {READ_EXTERNAL_STORAGE}, tips(), true, 2, callbacks, callbacks);
        answer();
        assertEquals("Read the saved game", ShadowToast.getTextOfLatestToast());
        assertEquals("tip [" + READ_EXTERNAL_STORAGE + "] [Read the saved game]", heard.get(0));
    }

    @Test
    public void permissionMissingFromTheManifestIsNotRequested() {
        start();
        // CAMERA is left out of the dialog while READ is still asked.
        permissions().requestSelfPermission(activity, new String[] {CAMERA, READ_EXTERNAL_STORAGE}, tips(), callbacks);
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void overlayAndInstallSettingsReportWhatThePersonChose() {
        start();
        ShadowSettings.setCanDrawOverlays(false);
        permissions().requestOverlaysPermission4OverOs6(activity, callbacks);
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(REQUEST_SYSTEM_ALERT_WINDOW_CODE, overlay.requestCode);
        // Turned on before the return, so the grant follows the setting although the screen comes
        // back cancelled.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("granted [" + SYSTEM_ALERT_WINDOW + "]", "all"), heard);

        heard.clear();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        permissions().requestInstallPermission4OverOs8(activity, callbacks);
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.intent.getAction());
        assertEquals(REQUEST_INSTALL_PACKAGES_CODE, install.requestCode);
        // Install permission stays off, so the cancelled return reports a refusal of
        // INSTALL_PACKAGES without all.
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("refused [" + INSTALL_PACKAGES + "]"), heard);

        ShadowSettings.setCanDrawOverlays(false); // asked without a callback: coming back does not crash the game
        permissions().requestOverlaysPermission4OverOs6(activity, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        permissions().requestInstallPermission4OverOs8(activity, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // heard still holds only the install refusal, so the requests with null callbacks reported
        // nothing.
        assertEquals(1, heard.size());
    }

    /** The person grants the named permissions in the system's dialog and refuses the rest; Android hands the answer back. */
    private void answer(String... granted) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Names come from the request's own extra, so the results keep the order the library asked
        // in.
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Granting at app level makes later permission checks agree with this answer.
        shadowOf(activity.getApplication()).grantPermissions(granted);
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            // Names [READ, WRITE] with READ granted give [GRANTED, DENIED].
            results[i] = Arrays.asList(granted).contains(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // RESULT_OK with names and results under the platform's extras, the form a
        // request-permissions result takes.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static Map<String, String> tips() {
        // Tip text per permission; the toast and setting-tip checks expect the READ text.
        Map<String, String> tips = new HashMap<>();
        tips.put(READ_EXTERNAL_STORAGE, "Read the saved game");
        tips.put(WRITE_EXTERNAL_STORAGE, "Save the game");
        return tips;
    }

    /**
     * Each callback writes one line, lists printed by toString, e.g. "granted
     * [android.permission.READ_EXTERNAL_STORAGE]".
     */
    private class Callbacks implements IMkPermissionCallback, IMkPermissionRefuseCallback {
        @Override public void onGranted(List<String> permissions) { heard.add("granted " + permissions); }
        @Override public void onAllGranted() { heard.add("all"); }
        @Override public void onRefused(List<String> permissions) { heard.add("refused " + permissions); }
        @Override public void onShowSettingTip(List refused, List<String> tips) { heard.add("tip " + refused + " " + tips); }
    }
}

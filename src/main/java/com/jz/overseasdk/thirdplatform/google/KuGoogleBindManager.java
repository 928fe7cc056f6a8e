/*
 * Drives Google Sign-In to log in through KuFusionLoginHelper's third-party login. init builds a
 * GoogleSignInClient that asks for email and an ID token for the configured "ku_google_idtoken"
 * value. login4Google stores the caller's BooleanCallback and launches the sign-in screen, and the
 * host activity must pass the result to onActivityResult. That method extracts the account and
 * hands its ID, display name and ID token to loginWithAccount. signOut and revokeAccess use the
 * same shared client, and sign-in errors end in onLoginFailed, which closes the loading dialog,
 * shows the error and tells loginCallback the login failed.
 */
package com.jz.overseasdk.thirdplatform.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import loading.KuLoadingHelper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuUtil;

import app.callback.BooleanCallback;

import sdk.ext.KuFusionLoginHelper;

import java.util.HashMap;
import java.util.Map;

public class KuGoogleBindManager extends KuBaseManager {

    private static KuGoogleBindManager instance;
    /**
     * Set by init and by login4Google; onActivityResult ignores results until it is true.
     */
    private static boolean initialized;

    /**
     * Request code for this sign-in flow. It differs from the 9001 used by KuGoogleLoginManager,
     * so the activity results of the two flows can be told apart.
     */
    public static final int RC_SIGN_IN = 9002;

    /**
     * Created by init. Sign-in, sign-out and revoke all go through it, so init must run before any
     * of them.
     */
    private static GoogleSignInClient signInClient;
    /**
     * Saved by login4Google and passed to loginWithThirdParty, so this is the callback that
     * receives the login outcome.
     */
    BooleanCallback loginCallback;

    public static void dismissLoadingDialog() {
        KuLoadingHelper.getInstance().dismiss();
    }

    public static KuGoogleBindManager getInstance() {
        if (instance == null) {
            instance = new KuGoogleBindManager();

        }
        return instance;
    }

    public void init(Activity activity) {
        // The ID token is requested for the value read from config, and account.getIdToken in
        // loginWithAccount depends on that request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken(KuConfigManager.getInstance().getConfigParam("ku_google_idtoken")).build();
        signInClient = GoogleSignIn.getClient(activity, gso);

        initialized = true;
    }

    public void login4Google(Activity activity, BooleanCallback callback) {
        Log.d("google123", "111");

        // Marks the manager ready so that onActivityResult processes the sign-in result that
        // follows.
        initialized = true;
        loginCallback = callback;
        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    /**
     * data is the Intent returned to the host activity for this flow. getSignedInAccountFromIntent
     * turns it into a task, and handleSignInResult deals with its account or its ApiException.
     */
    public void onActivityResult(Activity activity,Intent data) {
        if (initialized) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(activity,task);
        }
    }


    public void revokeAccess(Activity activity) {
        // Skips the call when the Play Store package is not installed: it logs and returns without
        // touching signInClient.
        if (!KuUtil.hasInstallApk(activity, "com.android.vending")) {
            KuLog.d("当前设备没有安装谷歌环境，暂时不调用google revokeAccess 接口");
            return;
        }

        signInClient.revokeAccess().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                onSignOutComplete();
            }
        });
    }

    public void signOut(Activity activity) {
        if (!KuUtil.hasInstallApk(activity, "com.android.vending")) {
            KuLog.d("当前设备没有安装谷歌环境，暂时不调用google signOut 接口");
            return;
        }

        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                onSignOutComplete();
            }
        });
    }


    private void onSignOutComplete() {
    }

    private void loginWithAccount(Activity activity, GoogleSignInAccount account) {

        Map<String, Object> extMap = new HashMap<>();
        extMap.put("accountID", account.getId());
        extMap.put("accountName", account.getDisplayName());
        extMap.put("token", account.getIdToken());

        // Alongside the ext map with the Google account ID, display name and ID token, this passes
        // the guest user ID and the stored Google login token; loginCallback receives the outcome.
        KuFusionLoginHelper.getInstance().loginWithThirdParty(activity,
                "",
                "" + KuLoginType.LOGIN_KU_GOOGLE,
                "",
                KuUtil.getGuestUserId(activity),
                KuUtil.getGoogleLoginToken(activity),
                extMap,
                false,
                loginCallback);
    }

    /**
     * errorcode appears only in the log line; the user sees errormsg and loginCallback gets false.
     */
    private void onLoginFailed(Activity activity, int errorcode, String errormsg) {
        dismissLoadingDialog();
        KuLog.e("login fail or cancel about Google Play, code: " + errorcode + " msg: " + errormsg);
        KuUtil.showTip(activity, errormsg);
        loginCallback.onDisabled(false);
    }

    private void handleSignInResult(Activity activity,Task<GoogleSignInAccount> task) {
        try {
            // getResult rethrows a failed or cancelled sign-in as ApiException, which sends it to
            // the catch. The message and status code then reach the tip shown to the user.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            this.loginWithAccount(activity,account);
        } catch (ApiException e) {
            Log.d("googlelogintest",e.getLocalizedMessage());
            KuLog.w("signInResult:failed code=" + e.getStatusCode());
            onLoginFailed(activity, 22002, "Error msg: " + e.getMessage() + "Error code:" + e.getStatusCode());
        }
    }

    @Override
    public String setLogTag() {
        return "GoogleLogin";
    }
}

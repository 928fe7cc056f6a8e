/*
 * Logs a player in with Google Sign-In and the SDK's own login request. init builds a
 * GoogleSignInClient that asks for email and an ID token for the configured "ku_google_idtoken"
 * value. login4Google launches the sign-in screen under request code 9001, and the host activity
 * passes the result to onActivityResult. That method extracts the account and sends its ID,
 * display name and ID token to requestLogin. A code 0 reply saves the account locally, marks it
 * bound and reports success through KuFusionLoginHelper; other replies and sign-in errors show a
 * tip.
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
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuUtil;

import app.network.KuFusionRequestHelper;

import sdk.ext.KuFusionLoginHelper;

import java.util.HashMap;
import java.util.Map;

public class KuGoogleLoginManager extends KuBaseManager {

    private static KuGoogleLoginManager instance;
    /**
     * Set only by init; login4Google and onActivityResult do nothing until it is true.
     */
    private static boolean initialized;

    public static final int RC_SIGN_IN = 9001;

    /**
     * Created by init and shared by login, sign-out and revoke. signOut and revokeAccess use it
     * without checking initialized.
     */
    private static GoogleSignInClient signInClient;

    public static void dismissLoadingDialog() {
        KuLoadingHelper.getInstance().dismiss();
    }

    public static KuGoogleLoginManager getInstance() {
        if (instance == null) {
            instance = new KuGoogleLoginManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken(KuConfigManager.getInstance().getConfigParam("ku_google_idtoken")).build();
        signInClient = GoogleSignIn.getClient(activity, gso);

        Log.d("googlelooo",signInClient.toString());

        initialized = true;
    }

    public void login4Google(Activity activity) {
        // Before init this does nothing at all: no callback, no tip and no log.
        if (initialized) {
            Intent signInIntent = signInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }

    }

    public void onActivityResult(Activity activity,Intent data) {
        if (initialized) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(activity,task);
        }
    }


    /**
     * Returns early with a log when the Play Store package is absent, so signInClient is not used
     * on such devices.
     */
    public void revokeAccess(Activity activity) {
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

        // The first two arguments are empty and the login type is LOGIN_KU_GOOGLE. The ext map
        // carries the Google account ID, display name and ID token.
        KuFusionRequestHelper.getInstance().requestLogin(activity, "", "", KuLoginType.LOGIN_KU_GOOGLE, extMap, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                // Code 0 means success. The reply map must then hold userId, username, isBind and
                // loginToken, and isBind must be an Integer because it is cast and unboxed to int.
                // For example, a reply with isBind 1 stores the account with bind state 1.
                if (code == 0) {
                    String userId = String.valueOf(map.get("userId"));
                    String username = String.valueOf(map.get("username"));
                    int isBind = (int) map.get("isBind");
                    String loginToken = String.valueOf(map.get("loginToken"));
                    // The account and the bind flag "1" are saved before onLoginSuccess runs, so
                    // they are already stored when success is reported.
                    KuUtil.setGoogleAccount(activity, userId, account.getId(), username, loginToken, isBind);
                    KuUtil.setGoogleBind(activity, "1");
                    KuFusionLoginHelper.getInstance().onLoginSuccess(activity, KuLoginType.LOGIN_KU_GOOGLE, map);
                } else {
                    // A non-zero code shows the reply message msg to the user and reports the
                    // login failure.
                    KuUtil.showTip(activity, msg);
                    KuFusionLoginHelper.getInstance().onLoginFail(activity);
                }
            }
        });
    }

    /**
     * Closes the loading dialog before showing the tip; errorcode reaches only the log.
     */
    private void onLoginFailed(Activity activity, int errorcode, String errormsg) {
        dismissLoadingDialog();
        KuLog.e("login fail or cancel about Google Play, code: " + errorcode + " msg: " + errormsg);
        KuUtil.showTip(activity, errormsg);
    }

    private void handleSignInResult(Activity activity,Task<GoogleSignInAccount> task) {
        try {
            // A failed or cancelled sign-in surfaces as ApiException, and only its status code
            // goes into the tip shown to the user.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            this.loginWithAccount(activity,account);
        } catch (ApiException e) {
            Log.d("googlelogintest",e.getLocalizedMessage());
            KuLog.w("signInResult:failed code=" + e.getStatusCode());
            onLoginFailed(activity, 22002, "signInResult:failed code= " + e.getStatusCode());
        }
    }

    @Override
    public String setLogTag() {
        return "GoogleLogin";
    }
}

/*
 * Runs a LINE sign-in through the LINE SDK's login activity, then trades the LINE user ID and
 * access token for an account on the fusion server. login4Line starts the login activity with
 * RC_SIGN_IN, and the host must route the matching result into onActivityResult. That method
 * either passes the credentials to loginToKuServer or reports the failure. On a zero server code
 * the account is stored through KuUtil and KuFusionLoginHelper is told the login succeeded; any
 * other code only shows the server message.
 */
package com.jz.overseasdk.thirdplatform.line;

import android.app.Activity;
import android.content.Intent;

import app.network.KuFusionRequestHelper;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleLoginManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuUtil;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import sdk.ext.KuFusionLoginHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class KuLineLoginManager extends KuBaseManager {

    /**
     * onActivityResult here does not check the request code, so the host must compare against this
     * value before it forwards a result.
     */
    public static final int RC_SIGN_IN = 9002;

    private static KuLineLoginManager instance;

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static KuLineLoginManager getInstance() {
        if (instance == null) {
            instance = new KuLineLoginManager();
        }

        return instance;
    }

    public void login4Line(Activity activity) {
        // The channel ID comes from the config key ku_line. Only the PROFILE scope is requested,
        // which is what supplies the user ID read after success.
        Intent loginIntent = LineLoginApi.getLoginIntent(activity, KuConfigManager.getInstance().getConfigParam("ku_line")
                ,new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE)).build());
        activity.startActivityForResult(loginIntent, RC_SIGN_IN);
    }

    public void onActivityResult(final Activity activity, Intent data) {
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        // Any code other than SUCCESS and CANCEL, such as a network or server error, falls to the
        // default branch, which reports the code's name as the message.
        switch (result.getResponseCode()) {
            case SUCCESS:
                // Only the token string and the profile's user ID are passed on; they become token
                // and accountID in the server request.
                String lineToken = result.getLineCredential().getAccessToken().getTokenString();
                loginToKuServer(activity,result.getLineProfile().getUserId(),lineToken);
                break;
            case CANCEL:
                onLoginFailed(activity,result.getErrorData().toString());
                break;
            default:
                onLoginFailed(activity,result.getResponseCode().toString());
        }
    }

    /**
     * Dismisses the loading dialog through KuGoogleLoginManager's static helper, then logs the
     * message and shows it as a tip. KuFusionLoginHelper is not told of the failure.
     */
    private void onLoginFailed(Activity activity, String msg) {
        KuGoogleLoginManager.dismissLoadingDialog();
        KuLog.e("login fail or cancel about Line, msg: " + msg);
        KuUtil.showTip(activity, " " + msg);
    }

    private void loginToKuServer(final Activity activity, final String accountId, final String token) {
        Map<String, Object> options = new HashMap<>();
        options.put("accountID", accountId);
        options.put("token", token);
        KuFusionRequestHelper.getInstance().requestThirdPartyLogin(activity,"","", KuLoginType.LOGIN_KU_LINE, options, new IKuRequestCallback() {

            @Override
            public void onFusionSDKRequestCallback(final int code, final String msg, final Map<String, Object> args) {
                if (code == 0) {
                    String kuUserId = String.valueOf(args.get("userId"));
                    String username = String.valueOf(args.get("username"));
                    // isBind is unboxed by a direct cast, so the reply must hold an Integer under
                    // that key or this line throws.
                    int isBind = (int) args.get("isBind");
                    String loginToken = String.valueOf(args.get("loginToken"));
                    // accountId is the LINE user ID captured from the enclosing call, and it is
                    // stored next to the server's own userId.
                    KuUtil.setLineAccount(activity, kuUserId, accountId, username, loginToken, isBind);
                    KuFusionLoginHelper.getInstance().onLoginSuccess(activity, KuLoginType.LOGIN_KU_LINE, args);
                }else {
                    KuUtil.showTip(activity, msg);
                    KuFusionLoginHelper.getInstance().onLoginFail(activity);
                }
            }
        });
    }

    @Override
    public String setLogTag() {
        return null;
    }

}

/*
 * Links a Facebook account to the current guest account. init creates a CallbackManager and
 * registers a login callback on the shared Facebook LoginManager. bind4Fb stores the activity and
 * the result listener, then starts the Facebook login. The host must pass activity results to
 * onActivityResult for the callback to fire. On success the Facebook user id, token and
 * application id go to KuFusionLoginHelper.bindAccount, which reports through the stored listener;
 * cancel and error go to onFBLoginResultFail instead.
 */
package com.jz.overseasdk.thirdplatform.fb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import loading.KuLoadingHelper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuUtil;

import app.callback.BooleanCallback;

import sdk.ext.KuFusionLoginHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class KuFbBindManager extends KuBaseManager {
    /**
     * Set by bind4Fb and read by the success callback, so the bind uses the activity that started
     * the login.
     */
    private static Activity activity;
    private static KuFbBindManager instance;
    /**
     * Created in registerCallbacks. It stays null until init runs, and while it is null
     * onActivityResult drops the Facebook result.
     */
    private static CallbackManager callbackManager;
    /**
     * Replaced on every bind4Fb call and passed to bindAccount, so only the most recent caller
     * hears the outcome.
     */
    BooleanCallback listener;

    private String tag = "";

    public static KuFbBindManager getInstance() {
        if (instance == null) {
            instance = new KuFbBindManager();
        }
        return instance;
    }

    @Override
    public String setLogTag() {
        return "FacebookLogin";
    }




    /**
     * init must have run first; without a registered callback, the login result never reaches
     * handleLoginResult.
     */
    public void bind4Fb(Activity activity, BooleanCallback listener) {
        KuFbBindManager.activity = activity;

        Log.d("test123123","2");
        this.listener = listener;
       LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile", "user_friends"));

    }


    public void dismissLoadingDialog() {
        KuLoadingHelper.getInstance().dismiss();
    }



    public void init(Activity activity) {

        registerCallbacks(activity);
    }



    /**
     * Must be called from the host's onActivityResult, because the Facebook login result reaches
     * the registered callback only through this call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Closes the loading dialog, shows the code and message as a tip on the game activity, then
     * reports the failure to the login helper. Codes used here are 22001 for cancel and 22002 for
     * error.
     */
    public void onFBLoginResultFail(int failCode, String errMsg) {
        dismissLoadingDialog();
        KuLog.e("login fail or cancel about FacebookSdk, code: " + failCode + " msg: " + errMsg);
        KuUtil.showTip(KuLocalSaveManager.getInstance().getGameActivity(), failCode + " " + errMsg);
        KuFusionLoginHelper.getInstance().handleLoginFail(KuLocalSaveManager.getInstance().getGameActivity());
    }

    /**
     * Each call makes a new CallbackManager and registers a new callback with the shared
     * LoginManager.
     */
    private void registerCallbacks(Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                KuLog.d("LoginCallback onSuccess1");
                handleLoginResult(KuFbBindManager.activity, loginResult);
            }

            @Override
            public void onCancel() {
                KuLog.d("LoginCallback onCancel");
                // The toast uses the activity given to init, not the one given to bind4Fb.
                Toast.makeText(activity, "LoginCallback onCancel", Toast.LENGTH_LONG).show();

                onFBLoginResultFail(22001, KuUtil.getReflectResString(activity, "ku_msg_bind_cancel"));
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();

                KuLog.d("LoginCallback onError");
                // An authorization error logs the current Facebook user out before the failure is
                // reported.
                if (exception instanceof FacebookAuthorizationException) {
                    LoginManager.getInstance().logOut();
                }
                KuLog.d("FB onError:" + exception.getMessage());
                onFBLoginResultFail(22002, exception.getMessage());
            }
        });
    }



    private void handleLoginResult(Activity activity, LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        // These three keys carry the Facebook identity into the bind request.
        Map map = new HashMap<>();
        map.put("accountID", accessToken.getUserId());
        map.put("token", accessToken.getToken());
        map.put("applicationId", accessToken.getApplicationId());

        // Binds with the Facebook login type as a string, the guest id and the Facebook login
        // token stored by KuUtil. The result goes to the listener saved by bind4Fb.
        KuFusionLoginHelper.getInstance().bindAccount(activity,  "", KuLoginType.LOGIN_KU_FACEBOOK+"", "", KuUtil.getGuestUserId(activity), KuUtil.getFacebookLoginToken(activity), map, false, listener);

    }


}

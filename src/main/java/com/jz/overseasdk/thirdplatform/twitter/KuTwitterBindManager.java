/*
 * Holds a Twitter sign-in flow that binds the Twitter account to the current guest user instead of
 * logging in. init configures the Twitter SDK once per process from the ku_twitter_key and
 * ku_twitter_secret config values and records this in a static flag. login4Tt authorizes through
 * the authClient field. On success it passes the Twitter user ID, name, token and secret to
 * KuFusionLoginHelper.bindAccount, together with the stored guest user ID and Facebook login
 * token. The host must forward activity results to onActivityResult so authorization can finish,
 * and shareLink fetches share_url and des from the server.
 */
package com.jz.overseasdk.thirdplatform.twitter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import loading.KuLoadingHelper;

import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import sdk.ext.KuFusionLoginHelper;

import java.util.HashMap;
import java.util.Map;

public class KuTwitterBindManager extends KuBaseManager {

    private static KuTwitterBindManager instance;
    private String lastMessage = "";
    /**
     * The flag is static, so the guard in init holds across all instances and the SDK is set up at
     * most once per process.
     */
    private static boolean initialized = false;
    private static Activity currentActivity;
    TwitterAuthClient authClient;

    public static KuTwitterBindManager getInstance() {
        if (instance == null) {
            instance = new KuTwitterBindManager();
        }
        return instance;
    }

    public void dismissLoadingDialog() {
        KuLoadingHelper.getInstance().dismiss();
    }

    public void init(Activity activity) {
        if (initialized) {
            return;
        }
        printDebugLog("init");
        TwitterConfig config = new TwitterConfig.Builder(activity)
                .twitterAuthConfig(new TwitterAuthConfig(KuConfigManager.getInstance().getConfigParam("ku_twitter_key"), KuConfigManager.getInstance().getConfigParam("ku_twitter_secret")))
                .build();
        Twitter.initialize(config);
        authClient = new TwitterAuthClient();
        // The flag is set only after Twitter.initialize returns, so an exception there leaves it
        // false and a later init call tries again.
        initialized = true;


    }

    public void login4Tt(final  Activity activity) {
        currentActivity=activity;
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Log.d("test5555",result.data.getUserName());

                Map<String, Object> options = new HashMap<>();
                // The numeric user ID becomes a string by concatenation with an empty string, and
                // the login type below is passed as a string built the same way.
                options.put("accountID", ""+result.data.getUserId());
                options.put("accountName", result.data.getUserName());
                options.put("token", result.data.getAuthToken().token);
                options.put("secret", result.data.getAuthToken().secret);
                // The bind goes against the guest user ID and the stored Facebook login token from
                // KuUtil. The final false is passed to bindAccount unchanged.
                KuFusionLoginHelper.getInstance().bindAccount(activity,"",""+ KuLoginType.LOGIN_KU_TWITTER,"", KuUtil.getGuestUserId(activity), KuUtil.getFacebookLoginToken(activity), options, false, null);




            }
            @Override
            public void failure(TwitterException e) {
                Log.d("test5555e",e.getMessage());
                e.printStackTrace();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result without checking requestCode here, so the host may call it for any
        // activity result.
        authClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the tip on the game activity held by KuLocalSaveManager, not on a passed activity, and
     * then reports the login failure to KuFusionLoginHelper.
     */
    public void onTwitterLoginResultFail(int code, String msg) {
        dismissLoadingDialog();
        KuLog.e("login fail or cancel about FacebookSdk, code: " + code + " msg: " + msg);
        KuUtil.showTip(KuLocalSaveManager.getInstance().getGameActivity(), code + " " + msg);
        KuFusionLoginHelper.getInstance().onLoginFail(KuLocalSaveManager.getInstance().getGameActivity());
    }

    @Override
    public String setLogTag() {
        return "FacebookLogin";
    }

    public void shareLink(final Activity activity) {
        KuFusionLoginHelper.getInstance().requestShareInfo(activity, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> args) {
                // A zero code means the share info request succeeded. String.valueOf turns a
                // missing share_url or des key into the text "null".
                if (code == 0) {
                    String shareUrl = String.valueOf(args.get("share_url"));
                    String des = String.valueOf(args.get("des"));
                    shareLinkContent(shareUrl, des);
                } else {
                    KuLog.d("分享失败-msg:" + msg);
                }
            }
        });
    }

    public void sharePhoto(final Activity activity, final String imgPath) {
    }
    private void shareLinkContent(String shareUrl,String des) {
    }
}

/*
 * Signs users in with Twitter, binds a Twitter account to the guest user, and posts tweets through
 * the Twitter SDK's composer. init must run first: it configures the SDK from the ku_twitter_key
 * and ku_twitter_secret config values, creates the shared TwitterAuthClient, sets the static
 * initialized flag and remembers the activity. login4Tt and bind4Tt both authorize through that
 * client. The first exchanges the Twitter credentials for a server login, and the second binds
 * them to the guest account and reports through a BooleanCallback. The host forwards activity
 * results to onActivityResult so authorization can complete, and shareLink opens a composer on the
 * remembered activity.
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
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import app.callback.BooleanCallback;
import app.network.KuFusionRequestHelper;
import sdk.ext.KuFusionLoginHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class KuTwitterLoginShareManager extends KuBaseManager {
    private static KuTwitterLoginShareManager instance;
    private String lastMessage = "";
    /**
     * Both login methods check this flag; while it is false they report failure code 22002 instead
     * of authorizing.
     */
    private static boolean initialized = false;
    /**
     * Set by init and login4Tt and used as the composer's context in shareTweet, so a share
     * appears on whichever activity set it last.
     */
    private static Activity currentActivity;
    TwitterAuthClient authClient;

    public static KuTwitterLoginShareManager getInstance() {
        if (instance == null) {
            instance = new KuTwitterLoginShareManager();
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
        // The auth client is created only here, after Twitter.initialize, so authClient stays null
        // until init has run.
        authClient = new TwitterAuthClient();
        initialized = true;
        currentActivity = activity;


    }

    public void login4Tt(final Activity activity) {
        currentActivity = activity;
        // Without init, authClient is still null, so the else branch reports the failure instead
        // of authorizing.
        if (initialized) {


            authClient.authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Log.d("test5555", result.data.getUserName());

                    // Sends the server the numeric user ID as a string, the screen name, and the
                    // OAuth token and secret pair.
                    Map<String, Object> options = new HashMap<>();
                    options.put("accountID", "" + result.data.getUserId());
                    options.put("accountName", result.data.getUserName());
                    options.put("token", result.data.getAuthToken().token);
                    options.put("secret", result.data.getAuthToken().secret);


                    KuFusionRequestHelper.getInstance().requestThirdPartyLogin(activity, "", "", KuLoginType.LOGIN_KU_TWITTER, options, new IKuRequestCallback() {
                        @Override
                        public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> args) {
                            if (code == 0) {
                                String kuUserId = String.valueOf(args.get("userId"));
                                String username = String.valueOf(args.get("username"));
                                // isBind is unboxed by a direct cast, so the reply must hold an
                                // Integer under that key or the callback throws.
                                int isBind = (int) args.get("isBind");
                                String loginToken = String.valueOf(args.get("loginToken"));
                                // result is the Twitter session captured from the enclosing
                                // callback, so the local record keeps the Twitter user ID next to
                                // the server's userId. The bind flag is then saved as the string
                                // "1".
                                KuUtil.setTwitterAccount(activity, kuUserId, "" + result.data.getUserId(), username, loginToken, isBind);
                                KuUtil.setTwitterBind(activity, "1");
                                KuFusionLoginHelper.getInstance().onLoginSuccess(activity, KuLoginType.LOGIN_KU_TWITTER, args);
                            } else {
                                // On a non-zero code the server message is shown and
                                // KuFusionLoginHelper reports the login failure.
                                KuUtil.showTip(activity, msg);
                                KuFusionLoginHelper.getInstance().onLoginFail(activity);
                            }
                        }
                    });


                }

                @Override
                public void failure(TwitterException e) {
                    // Authorization failure or cancellation is reported like the uninitialized
                    // case below: tip, then login failure to KuFusionLoginHelper.
                    Log.d("test5555e", e.getMessage());
                    e.printStackTrace();
                    onTwitterLoginResultFail(22002, e.getMessage());
                }
            });
        } else {
            KuLog.e("The FacebookSdk has not been initialized");
            // Reports the not-initialized case as code 22002 with the ku_msg_login_init_failed
            // resource string, through onTwitterLoginResultFail.
            onTwitterLoginResultFail(22002, KuUtil.getReflectResString(activity, "ku_msg_login_init_failed"));
        }
    }

    /**
     * Unlike login4Tt, this method does not update currentActivity. The result of the bind reaches
     * the caller through the given callback.
     */
    public void bind4Tt(final Activity activity, final BooleanCallback callback) {
        Log.d("test5555", "1");
        if (initialized) {


            authClient.authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Log.d("test5555", result.data.getUserName());

                    Map<String, Object> options = new HashMap<>();
                    options.put("accountID", "" + result.data.getUserId());
                    options.put("accountName", result.data.getUserName());
                    options.put("token", result.data.getAuthToken().token);
                    options.put("secret", result.data.getAuthToken().secret);



                    // Binds to the guest user ID with the Facebook login token stored by KuUtil,
                    // and hands the callback on so the caller learns the outcome.
                    KuFusionLoginHelper.getInstance().bindAccountWithCallback(activity, "", "" + KuLoginType.LOGIN_KU_TWITTER, "", KuUtil.getGuestUserId(activity), KuUtil.getFacebookLoginToken(activity), options, false, callback);


                }

                @Override
                public void failure(TwitterException e) {
                    // A failed or cancelled authorization tells the callback the bind failed.
                    Log.d("test5555e", e.getMessage());
                    e.printStackTrace();
                    callback.onDisabled(false);
                }
            });
        } else {
            KuLog.e("The TwitterSDK has not been initialized");
            Log.d("test5555e", "2");
            onTwitterLoginResultFail(22002, KuUtil.getReflectResString(activity, "ku_msg_login_init_failed"));
        }
    }

    private void shareTweet(String url,String msg) {
        /*使用自带的TweetComposer分享推文*/
        try {
            Log.d("test", "sss");
            // Builds the composer with the text and URL and shows it on currentActivity. If url is
            // malformed, new URL throws before show, so nothing is displayed and only the message
            // is logged.
            new TweetComposer.Builder(currentActivity)
                    .text(msg)
                    .url(new URL(url))
                    .show();
        } catch (MalformedURLException e) {
            Log.d("test", e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // authClient is assigned only in init, so this must not be reached before init has run.
        authClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses the loading dialog and shows code and message on the game activity from
     * KuLocalSaveManager. It then reports the login failure to KuFusionLoginHelper.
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

    public void shareLink(final Activity activity, String link, String text) {
        // The tweet is shown on currentActivity, set by the last init or login4Tt call, rather
        // than on the activity passed here.
        shareTweet(link, text);
    }

    public void sharePhoto(final Activity activity, final String imgPath) {
    }
}

/*
 * Handles Facebook login, account binding and sharing for the game SDK. init starts the Facebook
 * SDK and creates one CallbackManager shared by the login callback and the ShareDialog callback.
 * The host must forward activity results to onActivityResult for either callback to run. login4Fb
 * and bind4Fb start the same Facebook login and set isBindMode. handleLoginResult reads that flag
 * to choose between binding the guest account and a server login request. The share methods record
 * shareSource so the share success callback can report which ext method finished.
 */
package com.jz.overseasdk.thirdplatform.fb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.info.KuExtMethodInfo;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuUtil;

import app.callback.BooleanCallback;

import app.network.KuFusionRequestHelper;

import loading.KuLoadingHelper;

import sdk.ext.KuFusionLoginHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class KuFbLoginShareManager extends KuBaseManager {
    /**
     * Set by login4Fb and bind4Fb. The success callback reads it, so the result is handled with
     * the activity that started the login.
     */
    private static Activity loginActivity;
    private static KuFbLoginShareManager instance;
    private static AppEventsLogger appEventsLogger;
    private ShareDialog shareDialog;
    private static CallbackManager callbackManager;
    /**
     * Set true only in the Facebook SDK init callback. While it is false, login4Fb refuses to log
     * in and registerLoginCallback registers nothing; once it is true, init returns at once.
     */
    private static boolean sdkInitialized;
    BooleanCallback listener;
    /**
     * True after bind4Fb and false after login4Fb, so the most recent call decides how the next
     * login success is handled.
     */
    private static boolean isBindMode;
    /**
     * Holds the ext-method name of the last share started, and the share success callback reports
     * under that name.
     */
    private String shareSource = "";

    public static KuFbLoginShareManager getInstance() {
        if (instance == null) {
            instance = new KuFbLoginShareManager();
        }
        return instance;
    }

    @Override
    public String setLogTag() {
        return "FacebookLogin";
    }




    /**
     * Unlike login4Fb, this starts the login without checking sdkInitialized.
     */
    public void bind4Fb(Activity activity, BooleanCallback listener) {
        KuFbLoginShareManager.loginActivity = activity;

        Log.d("test123123","2");
        isBindMode = true;
        this.listener = listener;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile", "user_friends"));

    }


    public void dismissLoadingDialog() {
        KuLoadingHelper.getInstance().dismiss();
    }

    public void init(Activity activity) {
        // The guard only applies once the SDK callback has set the flag, so a second call made
        // before that runs the whole setup again.
        if (sdkInitialized) {
            return;
        }
        printDebugLog("init");
        FacebookSdk.sdkInitialize(activity, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                KuLog.d("FacebookSdk 初始化成功");
                sdkInitialized = true;
            }
        });

        // Must exist before both register calls, since the login and share callbacks attach to it.
        callbackManager = CallbackManager.Factory.create();
        // Registers only if the SDK init callback above has already set sdkInitialized.
        registerLoginCallback(activity);
        registerShareCallback(activity);

        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        initAppEventsLogger(activity);
    }



    public void login4Fb(Activity activity) {
        loginActivity = activity;
        isBindMode = false;
        if (sdkInitialized) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile", "user_friends"));
        } else {
            KuLog.e("The FacebookSdk has not been initialized");
            // A login attempted before the SDK is ready is reported as error code 22002 with the
            // init-failed message.
            onFBLoginResultFail(22002, KuUtil.getReflectResString(loginActivity, "ku_msg_login_init_failed"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void onFBLoginResultFail(int failCode, String errMsg) {
        dismissLoadingDialog();
        KuLog.e("login fail or cancel about FacebookSdk, code: " + failCode + " msg: " + errMsg);
        KuUtil.showTip(KuLocalSaveManager.getInstance().getGameActivity(), failCode + " " + errMsg);
        KuFusionLoginHelper.getInstance().handleLoginFail(KuLocalSaveManager.getInstance().getGameActivity());
    }

    /**
     * The activity argument is not used. shareDialog is created in init, so init must have run
     * first.
     */
    public void shareLink(Activity activity, String url, String shareDescription) {
        this.showLinkDialog(url, shareDescription);
    }

    public void sharePhoto(Activity activity, String imagePath) {
        shareSource = KuExtMethodInfo.SHARE_IMAGE_2_FACEBOOK;

        // decodeFile returns null for a path that cannot be decoded.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bmp).build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
        // When the dialog cannot show, the only result is a log line and nothing is reported back
        // to the game.
        if (shareDialog.canShow(sharePhotoContent)) {
            shareDialog.show(sharePhotoContent);
        } else {
            KuLog.d("无法分享,没有登录态" + AccessToken.isCurrentAccessTokenActive() + ",重新拉起登录");
        }
    }

    private void initAppEventsLogger(Activity activity) {
        appEventsLogger = AppEventsLogger.newLogger(activity);
    }

    private void registerLoginCallback(Activity activity) {
        if (!sdkInitialized) {
            return;
        }
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                KuLog.d("LoginCallback onSuccess");
                handleLoginResult(KuFbLoginShareManager.loginActivity, loginResult);
            }

            @Override
            public void onCancel() {
                KuLog.d("LoginCallback onCancel");
                // Cancel uses the activity given to init for the message text and reports code
                // 22001.
                onFBLoginResultFail(22001, KuUtil.getReflectResString(activity, "ku_msg_login_cancel"));
            }

            @Override
            public void onError(FacebookException exception) {
                KuLog.d("LoginCallback onError");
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
        Map map = new HashMap<>();
        map.put("accountID", accessToken.getUserId());
        map.put("token", accessToken.getToken());
        map.put("applicationId", accessToken.getApplicationId());


        // The bind path is the same call KuFbBindManager makes, and its result goes to the
        // listener saved by bind4Fb.
        if (isBindMode) {
            KuFusionLoginHelper.getInstance().bindAccount(activity,  "", KuLoginType.LOGIN_KU_FACEBOOK+"", "", KuUtil.getGuestUserId(activity), KuUtil.getFacebookLoginToken(activity), map, false, listener);
        } else {
            // In the login path the Facebook identity map is sent to the server, which answers
            // with the game account.
            KuFusionRequestHelper.getInstance().requestThirdLogin(activity, "", "", KuLoginType.LOGIN_KU_FACEBOOK, map, new IKuRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int resultCode, String msg, Map<String, Object> map) {
                    // resultCode 0 means success. The reply must hold isBind as an Integer, since
                    // a missing value throws on unboxing.
                    if (resultCode == 0) {
                        String userid = String.valueOf(map.get("userId"));
                        String username = String.valueOf(map.get("username"));
                        int isBind = (Integer) map.get("isBind");

                        String loginToken = String.valueOf(map.get("loginToken"));

                        // Saves the game account together with the Facebook user id, then marks
                        // Facebook as bound with "1" before login success is reported.
                        KuUtil.setFacebookAccount(activity, userid,  accessToken.getUserId(), username, loginToken, isBind);
                        KuUtil.setFacebookBind(activity, "1");


                        KuFusionLoginHelper.getInstance().handleLoginSuccess(activity, KuLoginType.LOGIN_KU_FACEBOOK, map);
                    } else {
                        KuUtil.showTip(activity, msg);
                        KuFusionLoginHelper.getInstance().handleLoginFail(activity);
                    }
                }
            });
        }
    }

    private void registerShareCallback(Activity activity) {
        shareDialog = new ShareDialog(activity);
        // Only success reports to the game, using shareSource and the result text; cancel and
        // error are only logged.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                KuLog.d("ShareCallback onSuccess");
                KuFusionLoginHelper.getInstance().notifyExtMethodResult(shareSource, true, result.toString());
            }

            @Override
            public void onCancel() {
                KuLog.d("ShareCallback onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                KuLog.d("ShareCallback onError");
                if (error != null) {
                    KuLog.d(error.getMessage());
                }
            }
        });
    }

    private void showLinkDialog(String linkUrl, String shareDescription) {
        shareSource = KuExtMethodInfo.SHARE_LINK_2_FACEBOOK;

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(linkUrl))
                .setQuote(shareDescription)
                .build();
        // Unlike sharePhoto, this shows the dialog without a canShow check.
        shareDialog.show(content);
    }

}

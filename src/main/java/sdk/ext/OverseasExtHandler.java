/*
 * Overrides BaseOverseasHandler's hooks to drive the overseas game SDK. Extension calls are
 * dispatched by method name, login picks a flow from the last saved login type, and payments, role
 * info and action reports go to KuFusionLoginHelper. Pause, resume and activity results run the
 * base behavior first, then reach Adjust session tracking or the Facebook login and share manager.
 * The loggedOut flag is the only state kept here; logout sets it and login reads it.
 */
package sdk.ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.jz.overseasdk.KuGame;
import com.jz.overseasdk.info.KuExtMethodInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.thirdplatform.adjust.KuAdjustManager;
import com.jz.overseasdk.thirdplatform.aihelp.KuAihelpManager;
import com.jz.overseasdk.thirdplatform.applovin.KuApplovinManager;
import com.jz.overseasdk.thirdplatform.cmp.KuCmpManager;
import com.jz.overseasdk.thirdplatform.fb.KuFbLoginShareManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.type.KuReportType;
import com.jz.overseasdk.ui.activity.KuAccountBind2Activity;
import com.jz.overseasdk.ui.activity.KuPrivatePolicyActivity;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuUtil;

import java.util.Locale;

public class OverseasExtHandler extends BaseOverseasHandler{


    /**
     * 是否注销
     */
    Boolean loggedOut = false;

    @Override
    public void callExtMethod(Activity activity, String methodName, Object... params) {
        // The name is stored before dispatch, including names that neither chain below recognizes.
        KuLocalSaveManager.getInstance().setExtendMethodName(methodName);
        // Parameters are read by position through KuUtil.parseStringParam; for example, the
        // Facebook link share passes params[0] and params[1] as its two strings.
        if (methodName.equals(KuExtMethodInfo.SHARE_IMAGE_2_FACEBOOK)) { // 分享
            KuFusionLoginHelper.getInstance().shareImageToFacebook(activity,KuUtil.parseStringParam(0,params));
        } else if (methodName.equals(KuExtMethodInfo.SHARE_LINK_2_FACEBOOK)){
            KuFusionLoginHelper.getInstance().shareLinkToFacebook(activity, KuUtil.parseStringParam(0,params),KuUtil.parseStringParam(1,params));
        } else if (methodName.equals(KuExtMethodInfo.CALL_AI_HELP)) { //打开客服
            KuFusionLoginHelper.getInstance().openAiHelp(activity,KuUtil.parseStringParam(0,params));
        } else if (methodName.equals(KuExtMethodInfo.SHARE_2_TWITTER)) { //twitter分享
            KuFusionLoginHelper.getInstance().shareToTwitter(activity, KuUtil.parseStringParam(0,params),KuUtil.parseStringParam(1,params));
        } else if (methodName.equals(KuExtMethodInfo.CHECK_MESSAGE_COUNT)){
            KuAihelpManager.getInstance().checkMessageCount();
        } else if (methodName.equals(KuExtMethodInfo.TARCK_ADJUST)){ //广告事件上报
            //配置中有对应事件号时使用配置值，否则直接使用传入的参数
            if (KuConfigManager.getInstance().getConfigParam(KuUtil.parseStringParam(0,params)) == null) {
                Log.d("tarckAdjust", KuUtil.parseStringParam(0,params));
                KuGame.getInstance().trackEventAD(activity,KuUtil.parseStringParam(0,params), null);
            } else {
                KuGame.getInstance().trackEventAD(activity, KuConfigManager.getInstance().getConfigParam(KuUtil.parseStringParam(0, params)), null);
            }
        } else if(methodName.equals(KuExtMethodInfo.REGISTER)){ //打开个人隐私界面
            // REGISTER and PRIVACY both open the same privacy policy screen.
            activity.startActivity(new Intent(activity, KuPrivatePolicyActivity.class));
        } else if(methodName.equals(KuExtMethodInfo.ON_AD_LOAD)){
            KuApplovinManager.getInstance().adload(activity,KuUtil.parseStringParam(0,params));
        }

        // This is a second, separate if chain: a name handled above still runs through these
        // checks, and a name matching neither chain does nothing further.
        if(methodName.equals(KuExtMethodInfo.ON_AD_SHOW)) { //展示广告
            KuApplovinManager.getInstance().adshow(activity,KuUtil.parseStringParam(0,params));
        } else if (methodName.equals(KuExtMethodInfo.UPDATA_SDK_LANGUAGE)){
            // The given language code is applied in four places: AiHelp, KuUtil, the saved current
            // language, and the game activity's resources.
            KuAihelpManager.getInstance().updataSDKLanguage(KuUtil.parseStringParam(0,params));
            KuUtil.setLanaguage(activity, KuUtil.parseStringParam(0,params));
            KuLocalSaveManager.getInstance().setCurrentLanguage(KuUtil.parseStringParam(0,params));
            // Resources come from the saved game activity rather than the activity passed in, so
            // the locale change lands on that activity's configuration.
            Resources resources = KuLocalSaveManager.getInstance().getGameActivity().getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Locale.forLanguageTag expects a hyphenated BCP 47 tag: "zh-TW" gives Chinese
            // (Taiwan), while an underscore form such as "zh_TW" is not parsed into a language and
            // region.
            config.locale = Locale.forLanguageTag(KuLocalSaveManager.getInstance().getCurrentLanguage());
            resources.updateConfiguration(config, dm);
        } else if(methodName.equals(KuExtMethodInfo.RESET_LOAD_CONSENT)){
            //重置gdpr
            KuCmpManager.getInstance().resetLoadConsent(activity);
        } else if (methodName.equals(KuExtMethodInfo.PRIVACY)){ //隐私协议
            activity.startActivity(new Intent(activity,KuPrivatePolicyActivity.class));
        } else if(methodName.equals(KuExtMethodInfo.BIND_ACCOUNT)){ //绑定账号跳转界面
            activity.startActivity(new Intent(activity, KuAccountBind2Activity.class));
        } else if(methodName.equals(KuExtMethodInfo.DELETE_ACCOUNT)){//删除账号
            //弹框
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(KuUtil.getReflectResString(activity,"ku_game_policy_tittle_deleteaccounttips"));
            // A back press closes the dialog without deleting; only the positive button calls
            // deleteAccount.
            builder.setCancelable(true);
            builder.setPositiveButton(KuUtil.getReflectResString(activity,"ku_game_policy_tittle_agg"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    KuFusionLoginHelper.getInstance().deleteAccount(activity);
                }
            });
            // The neutral listener is empty, so clicking it only dismisses the dialog.
            builder.setNeutralButton(KuUtil.getReflectResString(activity,"ku_game_policy_tittle_noagg"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    @Override
    public void exit(final Activity activity) {
        KuFusionLoginHelper.getInstance().exit(activity);
    }

    @Override
    public void initSDK(Activity activity) {
        // Both results of the policy check lead to the same init call.
        if(KuUtil.getShowPolic(activity).equals("0")){
            KuFusionLoginHelper.getInstance().init(activity);
        } else {
            KuFusionLoginHelper.getInstance().init(activity);
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return KuUtil.isSupportMethod(methodName, KuExtMethodInfo.class);
    }

    @Override
    public void login(Activity activity,Boolean showGuest) {
        // The Adjust id is stored only when Adjust returns a non-null one, and the login-open
        // action is reported with success flag "1" before any login flow starts.
        if(Adjust.getAdid() != null){
            KuUtil.setAdjustAdid(activity,Adjust.getAdid());
        }
        KuFusionLoginHelper.getInstance().reportAction(activity,KuReportType.KU_ACTION_LOGIN_OPEN,"1","");
        Log.d("test",KuUtil.getLastLoginTypeTag(activity)+"");
        // The saved last login type picks the auto-login flow, e.g. LOGIN_KU_GOOGLE calls
        // googleLogin and then sets the login type tag to -3; each of the six recognized types
        // ends with that same -3 write.
        int type = KuUtil.getLastLoginTypeTag(activity);
        if (loggedOut) { //注销后重新登录
            KuFusionLoginHelper.getInstance().loginAfterLogout(activity);
        } else {
        Log.d("test1234",type+"");
        if(type == KuLoginType.LOGIN_KU_FACEBOOK) {
            KuFusionLoginHelper.getInstance().facebookLogin(activity);
            KuUtil.setLoginTypeTag(activity,-3);
        } else if(type == KuLoginType.LOGIN_KU_GOOGLE)  {
            KuFusionLoginHelper.getInstance().googleLogin(activity);
            KuUtil.setLoginTypeTag(activity,-3);
        } else if(type == KuLoginType.LOGIN_KU_TWITTER) {
            KuFusionLoginHelper.getInstance().twitterLogin(activity);
            KuUtil.setLoginTypeTag(activity,-3);
        } else if(type == KuLoginType.LOGIN_KU_LINE){
            KuFusionLoginHelper.getInstance().lineLogin(activity);
            KuUtil.setLoginTypeTag(activity,-3);
        } else if (type == KuLoginType.LOGIN_KU_GUEST) {
            Log.d("test111222","123");
            KuFusionLoginHelper.getInstance().guestLogin(activity);
            KuUtil.setLoginTypeTag(activity,-3);
        }else if (type == KuLoginType.LOGIN_KU_SDK) {
            KuFusionLoginHelper.getInstance().sdkLogin(activity,false);
            KuUtil.setLoginTypeTag(activity,-3);
        }
        else   {
            // With no recognized last type, a saved guest user name leads to guestLogin; otherwise
            // startLogin runs with empty strings and the guest login type as text. Neither path
            // writes the -3 tag.
            if(KuUtil.getGuestUserName(activity).isEmpty()){
                Log.d("test",KuUtil.getLoginTypeTag(activity)+"");
                KuFusionLoginHelper.getInstance().startLogin(activity,"","",""+KuLoginType.LOGIN_KU_GUEST);
            } else {
                KuFusionLoginHelper.getInstance().guestLogin(activity);
            }
            }
        }
    }

    @Override
    public void logout(Activity activity) {
        // The flag is set before the helper's logout runs, so the next login call takes the
        // loginAfterLogout path.
        loggedOut = true; //做个注销flag切换
        KuFusionLoginHelper.getInstance().logout(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity,requestCode, resultCode, data);
        try {
            // Errors from the Facebook manager are logged, so they do not reach the caller after
            // the base class has already handled the result.
            KuFbLoginShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }


    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Adjust pause and resume are forwarded after the base handling, keeping its session
        // tracking in step with this activity's lifecycle.
        KuAdjustManager.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        KuAdjustManager.getInstance().onActivityResumed(activity);
    }

    @Override
    public void pay(Activity activity, KuPayInfo kuPayInfo, KuRoleInfo kuRoleInfo) {
        // Payment, action reports and role info are passed straight to KuFusionLoginHelper with no
        // checks here.
        KuFusionLoginHelper.getInstance().pay(activity,kuPayInfo,kuRoleInfo);
    }

    @Override
    public void reportAction(Activity activity, int actionType, String successFlag, String point) {
        KuFusionLoginHelper.getInstance().reportAction(activity,actionType,successFlag,point);
    }

    /**
     * Does nothing in this handler.
     */
    @Override
    public void showFloatView(Activity activity, boolean show) {

    }

    @Override
    public void submitGameRoleInfo(Activity activity, KuRoleInfo kuRoleInfo) {
        KuFusionLoginHelper.getInstance().submitRoleInfo(activity,kuRoleInfo);
    }





}

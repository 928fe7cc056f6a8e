/*
 * Base for a channel handler: subclasses supply the SDK operations, while the shared code routes
 * activity results to the Google, Line and Twitter login managers and stops the BI heartbeat when
 * the activity is destroyed. The onPause and onResume hooks do nothing unless overridden.
 */
package sdk.ext;

import android.app.Activity;
import android.content.Intent;

import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.thirdplatform.google.KuGoogleLoginManager;
import com.jz.overseasdk.thirdplatform.line.KuLineLoginManager;
import com.jz.overseasdk.thirdplatform.twitter.KuTwitterLoginShareManager;
import com.jz.overseasdk.util.BiTrackingUtil;
import com.jz.overseasdk.util.KuLog;

/**
 * 渠道处理基类：游戏 Activity 的结果交给各登录管理类
 */
public abstract class BaseOverseasHandler {

    public abstract void callExtMethod(Activity activity, String methodName, Object... params);

    public abstract void exit(Activity activity);

    public abstract void initSDK(Activity activity);

    public abstract boolean isSupportMethod(String methodName);

    public abstract void login(Activity activity, Boolean showGuest);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, KuPayInfo kuPayInfo, KuRoleInfo kuRoleInfo);

    public abstract void reportAction(Activity activity, int actionType, String successFlag, String point);

    public abstract void showFloatView(Activity activity, boolean show);

    public abstract void submitGameRoleInfo(Activity activity, KuRoleInfo kuRoleInfo);

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // Google and Line are checked separately rather than with else, so if both request
            // codes were equal both managers would receive the result.
            if (requestCode == KuGoogleLoginManager.RC_SIGN_IN) {
                KuGoogleLoginManager.getInstance().onActivityResult(activity, data);
            }
            if (requestCode == KuLineLoginManager.RC_SIGN_IN) {
                KuLineLoginManager.getInstance().onActivityResult(activity, data);
            }
            // Twitter receives every result with its request and result codes unfiltered; an
            // exception from any of the managers is logged and not rethrown to the activity.
            KuTwitterLoginShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // 停止 BI 心跳
        BiTrackingUtil.getInstance().close();
    }
}

/*
 * Base activity that screens extend to get shared setup. On creation it registers itself with the
 * activity collector and the fusion login helper, and it hands activity results to the Facebook
 * and Google sign-in managers. finish closes without an exit animation. It also provides resource
 * lookup through a lazily cached Resources object and a static helper for setting view
 * backgrounds.
 */
package com.jz.overseasdk.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.jz.overseasdk.thirdplatform.fb.KuFbLoginShareManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleBindManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleLoginManager;
import com.jz.overseasdk.util.KuActivityCollectorUtil;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuReflectResourceUtil;

import sdk.ext.KuFusionLoginHelper;

/**
 * Description: 基类Base的Activity
 */

public class KuBaseActivity extends Activity {

    /**
     * Filled on the first getCachedResources call and reused for the life of this activity.
     */
    private Resources cachedResources;

    private Resources getCachedResources() {
        if (cachedResources == null) {
            cachedResources = getResources();
        }
        return cachedResources;
    }

    /**
     * Each call asks KuReflectResourceUtil.getInstance for a helper bound to this activity's
     * cached resources and its package name.
     */
    public KuReflectResourceUtil getReflectResourceUtil() {
        return KuReflectResourceUtil.getInstance(getCachedResources(), getPackageName());
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the activity close without a transition; it follows
        // super.finish so it applies to this closing.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception from a manager is logged and swallowed, so a failing handler cannot crash
        // the activity. If the Facebook call throws, the Google checks below are skipped for that
        // result.
        try {
            // 传递返回回调给fb sdk
            KuFbLoginShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
            // The Facebook manager sees every result, but only each Google manager's own request
            // code reaches it.
            if (requestCode == KuGoogleLoginManager.RC_SIGN_IN) {
                KuGoogleLoginManager.getInstance().onActivityResult(this, data);
            }
            // The two checks are separate ifs, so if both managers use the same request code, both
            // handlers run.
            if (requestCode == KuGoogleBindManager.RC_SIGN_IN) {
                KuGoogleBindManager.getInstance().onActivityResult(this, data);
            }
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate, so any subclass that calls super.onCreate is
        // tracked by the collector and the login helper.
        KuActivityCollectorUtil.addActivity(this);
        KuFusionLoginHelper.getInstance().onActivityCreated(this);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        // A null view or drawable makes this a no-op; any Throwable from setBackground, errors
        // included, is logged instead of thrown.
        if (view != null && drawable != null) {
            try {
                view.setBackground(drawable);
            } catch (Throwable e) {
                KuLog.e("set background failed(Throwable): ", e);
            }
        }
    }

}

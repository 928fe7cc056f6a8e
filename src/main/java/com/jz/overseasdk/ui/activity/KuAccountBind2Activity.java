/*
 * Shows one button per platform (Facebook, Google, Twitter) labelled with its bind state, and
 * starts that platform's bind flow when an unbound button is tapped. Every flow is given the
 * shared callback. On success or failure the callback rereads the stored bind flags and redraws
 * all three buttons. The Twitter flow also depends on this activity forwarding onActivityResult to
 * its manager.
 */
package com.jz.overseasdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jz.overseasdk.thirdplatform.fb.KuFbLoginShareManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleBindManager;
import com.jz.overseasdk.thirdplatform.twitter.KuTwitterLoginShareManager;
import com.jz.overseasdk.ui.base.KuBaseActivity;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuResourceHelper;
import com.jz.overseasdk.util.KuUtil;

import app.callback.BooleanCallback;

/**
 * 绑定账号界面：显示 Facebook、Google、Twitter 是否已绑定当前账号，未绑定的可点击绑定
 */
public class KuAccountBind2Activity extends KuBaseActivity {

    private Button facebookButton;
    private Button googleButton;
    private Button twitterButton;

    /**
     * Shared by all three bind flows. Both outcomes only redraw, because the stored flags decide
     * the displayed state and the callback's Boolean argument is ignored.
     */
    private final BooleanCallback bindCallback = new BooleanCallback() {
        @Override
        public void onEnabled(Boolean enabled) {
            refreshBindState();
        }

        @Override
        public void onDisabled(Boolean enabled) {
            refreshBindState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KuResourceHelper.getResourcesByIdentifier4Layout(this, "ku_activity_account_bind"));
        facebookButton = findViewById(KuResourceHelper.getResourcesByIdentifier4View(this, "ku_bind_facebook"));
        googleButton = findViewById(KuResourceHelper.getResourcesByIdentifier4View(this, "ku_bind_google"));
        twitterButton = findViewById(KuResourceHelper.getResourcesByIdentifier4View(this, "ku_bind_twitter"));
        // A click only starts the bind flow; its outcome comes back through bindCallback and not
        // through this listener.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KuFbLoginShareManager.getInstance().bind4Fb(KuAccountBind2Activity.this, bindCallback);
            }
        });
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KuGoogleBindManager.getInstance().login4Google(KuAccountBind2Activity.this, bindCallback);
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KuTwitterLoginShareManager.getInstance().bind4Tt(KuAccountBind2Activity.this, bindCallback);
            }
        });
        // Draws the initial state. Until this runs, the buttons keep their layout text and stay
        // enabled.
        refreshBindState();
    }

    private void refreshBindState() {
        showState(facebookButton, "ku_bind_facebook", KuUtil.getFacebookBind(this));
        showState(googleButton, "ku_bind_google", KuUtil.getGoogleBind(this));
        showState(twitterButton, "ku_bind_twitter", KuUtil.getTwitterBind(this));
    }

    /**
     * 已绑定的按钮显示“已绑定”并不可点击
     */
    private void showState(Button button, String platformName, String bind) {
        // Only the exact string "1" counts as bound. An empty value (nothing saved yet) or any
        // other text shows as unbound and leaves the button clickable.
        boolean bound = "1".equals(bind);
        // The label joins the platform string, looked up under the same name as the view id, with
        // the state string, e.g. "<facebook label> - <bound label>".
        button.setText(getReflectResourceUtil().getResApkString(platformName) + " - "
                + getReflectResourceUtil().getResApkString(bound ? "ku_bind_state_bound" : "ku_bind_state_unbound"));
        // Disabling a bound button keeps the user from starting a second bind for a platform that
        // is already bound.
        button.setEnabled(!bound);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the Twitter manager receives results here. Any exception it throws is logged,
            // so it does not escape from the activity's result handling.
            KuTwitterLoginShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }
}

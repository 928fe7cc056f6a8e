/*
 * Shows the privacy policy with agree and disagree buttons. Either choice stores its answer and
 * closes the screen.
 */
package com.jz.overseasdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jz.overseasdk.ui.base.KuBaseActivity;
import com.jz.overseasdk.util.KuResourceHelper;
import com.jz.overseasdk.util.KuUtil;

/**
 * 隐私协议界面：同意保存 "1"，不同意保存 "0"（KuUtil.getShowPolic 读取）
 */
public class KuPrivatePolicyActivity extends KuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KuResourceHelper.getResourcesByIdentifier4Layout(this, "ku_activity_private_policy"));
        Button agree = findViewById(KuResourceHelper.getResourcesByIdentifier4View(this, "ku_policy_agree"));
        Button disagree = findViewById(KuResourceHelper.getResourcesByIdentifier4View(this, "ku_policy_disagree"));
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer("1");
            }
        });
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer("0");
            }
        });
    }

    /**
     * Stores "1" or "0" under the policy key. Because the getter defaults to "0", a user who
     * leaves with the back button and answers nothing reads the same as one who refused.
     */
    private void answer(String agreed) {
        KuUtil.setShowPolic(this, agreed);
        finish();
    }
}

/*
 * Starts Firebase and registers the device for push. init initializes the default FirebaseApp,
 * then asynchronously requests the messaging token. On success it saves the token with KuUtil and
 * passes it to AIHelp as a FIREBASE push token; a failed token request is dropped without any
 * report.
 */
package com.jz.overseasdk.thirdplatform.google;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.util.KuUtil;

import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;

public class KuGoogleFireBaseManager extends KuBaseManager {
    public static KuGoogleFireBaseManager instance;

    public static KuGoogleFireBaseManager getInstance() {
        if (instance == null) {
            instance = new KuGoogleFireBaseManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Must come before FirebaseMessaging.getInstance, which needs the default app to be
        // initialized.
        FirebaseApp.initializeApp(context);
        printInfoLog("KuGoogleFireBaseManager" + "init");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult();
                printInfoLog("KuGoogleFireBaseManager" + token);
                // The token is stored locally first and then handed to AIHelp.
                KuUtil.setPushToken(context, token);

                AIHelpSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE);
            }
        });
    }

    @Override
    public String setLogTag() {
        return null;
    }
}

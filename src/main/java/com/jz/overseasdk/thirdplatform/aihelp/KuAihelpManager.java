/*
 * Connects the game SDK to the AIHelp customer-support SDK through a singleton created on first
 * use. init reads the domain, app id and language from KuConfigManager and sets the initialized
 * flag. login, trackEvent and updataSDKLanguage check that flag before calling AIHelp.
 * updateUserInfo keeps the account so that updateUserInfos can later merge it with role data into
 * a JSON custom-data string. checkMessageCount asks for unread counts and passes the message count
 * back to the game listener.
 */
package com.jz.overseasdk.thirdplatform.aihelp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.info.KuUserInfo;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.thirdplatform.KuBaseManager;

import net.aihelp.config.LoginConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class KuAihelpManager extends KuBaseManager {
    public static KuAihelpManager instance;
    /**
     * Set by init. Only login, trackEvent and updataSDKLanguage check it; the user-info methods
     * and checkMessageCount call AIHelp without it.
     */
    private boolean initialized = false;
    public static KuAihelpManager getInstance() {
        if (KuAihelpManager.instance == null) {
            KuAihelpManager.instance = new KuAihelpManager();
        }
        return KuAihelpManager.instance;
    }

    @Override
    public String setLogTag() {
        return "aihelp";
    }

/**
 * Holds the user passed to updateUserInfo. updateUserInfos reads the account id and name from
 * here, so until updateUserInfo is called it holds a fresh KuUserInfo.
 */
KuUserInfo userInfo = new KuUserInfo();

/**
 * Requests both unread counts, then registers one listener for message-arrival and unread-task
 * events. Each call creates and registers a new listener.
 */
public void checkMessageCount (){
    AIHelpSupport.fetchUnreadMessageCount();
    AIHelpSupport.fetchUnreadTaskCount();
    AsyncEventListener unreadMessageListener = (message, acknowledgment) -> {
        Log.d("checkMessageCountcallback","2"+message);
        try {
            Log.d("checkMessageCountcallback","1"+message);
            JSONObject messageJson = new JSONObject(message);
            // 5: unread message count event
            if(messageJson.getInt("eventType")==5) {
                int msgCount = messageJson.getInt("msgCount");
                // Reports the count to the game as a successful checkMessageCount result; msgCount
                // 3 gives onCallExtMethodResult("checkMessageCount", true, 3). A null game
                // listener here would throw a NullPointerException, which the JSONException catch
                // does not handle.
                KuLocalSaveManager.getInstance().getGameSDKListener().onCallExtMethodResult("checkMessageCount", true,msgCount);

            }
            // 8: unread task count event
            if(messageJson.getInt("eventType")==8) {
                int taskCount = messageJson.getInt("taskCount");
            }
        } catch (JSONException e) {
            Log.d("checkMessageCountcallback1","3"+e.toString());
            // A message that is not JSON, has no eventType, or is a type-5 message without
            // msgCount ends here: it is logged and ignored.
        }
    };
    AIHelpSupport.registerAsyncEventListener(EventType.MESSAGE_ARRIVAL, unreadMessageListener);
    AIHelpSupport.registerAsyncEventListener(EventType.UNREAD_TASK_COUNT, unreadMessageListener);
}

    public void init(Context context) {
        printInfoLog("init");
        // All three values come from the SDK config under the ku_aihelp_ keys.
        AIHelpSupport.initialize(context,  KuConfigManager.getInstance().getConfigParam("ku_aihelp_domain"),  KuConfigManager.getInstance().getConfigParam("ku_aihelp_appid"),  KuConfigManager.getInstance().getConfigParam("ku_aihelp_language"));
        AIHelpSupport.registerAsyncEventListener(EventType.INITIALIZATION, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String message, Acknowledgment acknowledgment) {

            }
        });
        initialized=true;
    }

    /**
     * The login config is built from the account id even before init, but it is only sent once
     * initialized. The USER_LOGIN listener only logs the reply.
     */
    public void login(KuUserInfo user) {
        String userId = user.getAccountID();
        LoginConfig loginConfig = new LoginConfig.Builder()
                .setUserId(userId)
                .build();
        if(initialized) {
            AIHelpSupport.login(loginConfig);
            AIHelpSupport.registerAsyncEventListener(EventType.USER_LOGIN, new AsyncEventListener() {
                @Override
                public void onAsyncEventReceived(String message, Acknowledgment acknowledgment) {
                    Log.d("aihelpl",message.toString());
                }
            });
        }
    }

    /**
     * Once initialized, opens the AIHelp support screen for the given customTag; no event is
     * recorded.
     */
    public void trackEvent(Context context,String customTag) {
        if(initialized) {
            AIHelpSupport.show(customTag);
        }
    }

    public void updataSDKLanguage(String language){
        if(initialized) {
            AIHelpSupport.updateSDKLanguage(language);
        }

    }

    /**
     * Sends only the account name with empty custom data, and keeps the user so later
     * updateUserInfos calls can read its id and name.
     */
    public void updateUserInfo(Activity activity,KuUserInfo userInfo){
        this.userInfo=userInfo;
        AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                .setUserName(userInfo.getAccountName())
                .setCustomData("")
                .build());
    }
    /**
     * Any exception is swallowed, including a NullPointerException from a null extraData, and in
     * that case no update is sent.
     */
    public void updateUserInfos(Activity activity, KuRoleInfo extraData){


        try {
            // Produces role, VIP and server fields plus the stored account id and name, for
            // example {"roleLevel":10,"vipLevel":2,"userId":"u1",...}.
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("roleLevel",extraData.getRoleLevel());
            jsonObject.put("vipLevel",extraData.getVipLevel());
            jsonObject.put("userId",userInfo.getAccountID());
            jsonObject.put("userName",userInfo.getAccountName());
            jsonObject.put("serverName",extraData.getServerName());
            jsonObject.put("roleId",extraData.getRoleID());
            jsonObject.put("serverId",extraData.getServerID());
            jsonObject.put("rolename",extraData.getRoleName());

            AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                    .setUserName(userInfo.getAccountName())
                    .setCustomData(jsonObject.toString())
                    .build());
        } catch (Exception e) {
        }


    }

}

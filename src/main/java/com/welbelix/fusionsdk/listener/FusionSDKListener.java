/*
 * Callbacks the game implements to learn the outcome of init, login, logout, pay, exit and
 * extension calls. Failures carry a type, an error code and a message.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * 融合SDK回调给游戏的接口
 */
public interface FusionSDKListener {

    void onInitSuccess(String msg);

    void onInitFailed(int type, int errCode, String errMsg);

    void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo);

    void onLoginFailed(String platformName, int type, int errCode, String errMsg);

    void onLogoutSuccess();

    void onLogoutFailed(int type, int errorCode, String errMsg);

    void onPaySuccess();

    void onPayFailed(int type, int errCode, String errMsg);

    void onExitSuccess();

    /**
     * Reports an extension call by its method name, whether it succeeded, and any result values.
     */
    void onCallExtMethodResult(String methodName, boolean state, Object... result);

    void onExtendResult(int type, String msg);
}

/*
 * Immutable account id, account name and access token handed to the game's login-success callback.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 登录成功后返回给游戏的用户信息
 */
public class LoginUserInfo {

    private final String accountID;
    private final String accountName;
    private final String accessToken;

    public LoginUserInfo(String accountID, String accountName, String accessToken) {
        this.accountID = accountID;
        this.accountName = accountName;
        this.accessToken = accessToken;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        // Leaves the access token out, so logging this object never prints it.
        return "LoginUserInfo{accountID='" + accountID + "', accountName='" + accountName + "'}";
    }
}

/*
 * Account id and name of the logged-in user. The no-argument constructor leaves both as empty
 * strings, which is what requests send before login.
 */
package com.jz.overseasdk.info;

/**
 * 当前登录的 SDK 用户
 */
public class KuUserInfo {

    private String accountID = "";
    private String accountName = "";

    public KuUserInfo() {
    }

    public KuUserInfo(String accountID, String accountName) {
        this.accountID = accountID;
        this.accountName = accountName;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getAccountName() {
        return accountName;
    }
}

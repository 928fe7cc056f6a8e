/*
 * Stand-in for the Facebook SDK's LoginResult (not the real SDK): what a successful login hands to
 * FacebookCallback.onSuccess, the AccessToken parsed from the result Intent (see LoginManager).
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}

/*
 * Stand-in for the LINE SDK's LineAccessToken (not the real SDK): the access token string a LINE
 * login returned in its result Intent (extra "access_token", see LineLoginApi).
 */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}

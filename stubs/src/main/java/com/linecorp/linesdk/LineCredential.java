/*
 * Stand-in for the LINE SDK's LineCredential (not the real SDK): holds the LineAccessToken of a
 * successful LINE login.
 */
package com.linecorp.linesdk;

public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}

/*
 * Stand-in for the LINE SDK's LineProfile (not the real SDK): the LINE user id of the person who
 * logged in (result Intent extra "user_id", see LineLoginApi).
 */
package com.linecorp.linesdk;

public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

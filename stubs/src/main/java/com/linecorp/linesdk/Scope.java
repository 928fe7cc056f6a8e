/*
 * Stand-in for the LINE SDK's Scope (not the real SDK): a permission a LINE login asks for, by its
 * code; LineLoginApi puts the codes into the login Intent.
 */
package com.linecorp.linesdk;

public final class Scope {
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

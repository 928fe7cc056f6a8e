/*
 * Stand-in for the AppLovin MAX SDK (not the real SDK): why a load or a show failed.
 */
package com.applovin.mediation;

public final class MaxError {

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}

/*
 * Stand-in for the LINE SDK's LineApiError (not the real SDK): the message of a cancelled or failed
 * LINE login, from the result Intent's "error" extra (see LineLoginApi).
 */
package com.linecorp.linesdk;

public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}

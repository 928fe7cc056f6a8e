/*
 * Stand-in for the Facebook SDK's FacebookAuthorizationException (not the real SDK): the error a
 * login reports when its result Intent carries an "error" extra (see LoginManager).
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}

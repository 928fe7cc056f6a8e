/*
 * Stand-in for the Facebook SDK's FacebookException (not the real SDK): the error a login or share
 * reports to FacebookCallback.onError, with a message.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

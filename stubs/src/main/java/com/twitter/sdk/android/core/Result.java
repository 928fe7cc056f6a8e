/*
 * Stand-in for the Twitter Kit's Result (not the real SDK): carries the data of a successful call
 * (the TwitterSession of an authorize) in the public field data.
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}

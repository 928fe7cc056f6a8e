/*
 * Stand-in for the Facebook SDK's FacebookCallback (not the real SDK): the success / cancel / error
 * answer of a login (LoginManager) or share (ShareDialog), called from CallbackManager.onActivityResult.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

/*
 * Stand-in for the Facebook SDK's CallbackManager (not the real SDK): keeps, per request code, the
 * handler that LoginManager.registerCallback (request code LoginManager.REQUEST_CODE) or
 * ShareDialog.registerCallback (ShareDialog.REQUEST_CODE) put there; the host Activity's
 * onActivityResult is forwarded to onActivityResult, which hands the result Intent to that handler.
 * The result extras are described in LoginManager and ShareDialog.
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        Log.d(FacebookSdk.TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode
                + " handled=" + (handler != null));
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

/*
 * Stand-in for the Facebook SDK's AppEventsLogger (not the real SDK): newLogger binds a logger to
 * the app's package; each logEvent writes the event (name, value to sum, parameters sorted by key)
 * to android Log with tag "FacebookStub", e.g. "logEvent package=p name=fb_mobile_purchase
 * valueToSum=1.99 params={fb_currency=USD}", so tests read the events from the log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    private void log(String eventName, Double valueToSum, Bundle parameters) {
        Map<String, Object> params = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                params.put(key, parameters.get(key));
            }
        }
        Log.i(FacebookSdk.TAG, "logEvent package=" + packageName + " name=" + eventName
                + (valueToSum == null ? "" : " valueToSum=" + valueToSum) + " params=" + params);
    }
}

/*
 * Singleton created on first use that logs Facebook app events through one AppEventsLogger. init
 * must run first, and it also turns on Facebook SDK debug logging for app events.
 */
package com.jz.overseasdk.thirdplatform.fb;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

public class KuFbEventManager {
    private static KuFbEventManager instance;
    private AppEventsLogger appEventsLogger;
    private boolean initialized;

    public static KuFbEventManager getInstance() {
        if (instance == null) {
            instance = new KuFbEventManager();
        }
        return instance;
    }


    public void init(Context context) {
        // Built from the given context; calling init again replaces the logger.
        appEventsLogger = AppEventsLogger.newLogger(context);
        initialized=true;
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    /**
     * Logs the event with value as its "value" parameter; before init it does nothing.
     */
    public void trackEvent(Context context,String eventName, String value){
        if (initialized) {
            Bundle params = new Bundle();
            params.putString("value", value);
            appEventsLogger.logEvent(eventName, params);
        }
    }


}

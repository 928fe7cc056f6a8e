/*
 * Stand-in for the Facebook SDK's LoggingBehavior (not the real SDK): the log categories
 * FacebookSdk.addLoggingBehavior turns on (only the one our code names).
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}

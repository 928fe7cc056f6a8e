/*
 * Stand-in for the Adjust SDK (not the real SDK): how much the SDK logs (only the level our callers set).
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}

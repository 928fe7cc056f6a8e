/*
 * Stand-in for the Adjust SDK (not the real SDK): the callback the SDK calls when the install's attribution changes.
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}

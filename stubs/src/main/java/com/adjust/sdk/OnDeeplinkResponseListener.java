/*
 * Stand-in for the Adjust SDK (not the real SDK): asked whether to open a deferred deep link (true = open it).
 */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}

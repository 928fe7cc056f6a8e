/*
 * Stand-in for Google Play Billing (not the real library): the obfuscated ids a purchase was
 * made with (set in BillingFlowParams).
 */
package com.android.billingclient.api;

public class AccountIdentifiers {

    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}

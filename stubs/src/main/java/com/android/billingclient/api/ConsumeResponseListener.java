/*
 * Stand-in for Google Play Billing (not the real library): told the answer of consumeAsync, with the purchase token.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

/*
 * Stand-in for Google Play Billing (not the real library): one product of the store catalogue.
 * The store's product details JSON is kept in the String field "zza" and every other value is
 * read from it on demand (the parsed form is transient), so Gson's form of a ProductDetails is
 * {"zza":"<json>"}, which MikeFusionCBHandler.onGetProducts reads back.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {

    private final String zza;
    private final transient JSONObject json;

    ProductDetails(String productDetailsJson) throws JSONException {
        this.zza = productDetailsJson;
        this.json = new JSONObject(productDetailsJson);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    String getProductType() {
        return json.optString("type");
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    /** Null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            return null;
        }
        List<SubscriptionOfferDetails> list = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) {
            list.add(new SubscriptionOfferDetails(offers.optJSONObject(i)));
        }
        return list;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + zza + "'}";
    }

    public static class OneTimePurchaseOfferDetails {
        private final JSONObject offer;

        OneTimePurchaseOfferDetails(JSONObject offer) {
            this.offer = offer;
        }

        public String getPriceCurrencyCode() {
            return offer.optString("priceCurrencyCode");
        }
    }

    public static class SubscriptionOfferDetails {
        private final JSONObject offer;

        SubscriptionOfferDetails(JSONObject offer) {
            this.offer = offer;
        }

        public String getOfferToken() {
            return offer.optString("offerToken");
        }
    }
}

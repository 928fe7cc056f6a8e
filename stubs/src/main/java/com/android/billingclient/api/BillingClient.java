/*
 * Stand-in for Google Play Billing (not the real library): a billing client that talks to no
 * store. It connects at once, answers product details from the catalogue data file
 * stubs/src/main/resources/billing_catalogue.json, keeps the device's owned purchases, and runs
 * billing flows. Every answer is posted to the main looper, as the real client does, and every
 * call is logged with the tag "BillingStub".
 *
 * The buyer never pays here: launchBillingFlow asks the buyer through the one private method
 * askBuyer(Activity, BillingFlowParams), which answers USER_CANCELED, so the listener hears
 * USER_CANCELED with a null list. Only a test makes the buyer pay, by replacing that method
 * with a Robolectric shadow:
 *
 *     @Implements(BillingClient.class)
 *     public static class PayingBuyer {
 *         @Implementation
 *         protected int askBuyer(Activity activity, BillingFlowParams params) {
 *             return BillingClient.BillingResponseCode.OK;
 *         }
 *     }
 *
 *     @Config(shadows = {YourTest.PayingBuyer.class})
 *
 * When askBuyer answers OK this class makes the purchase itself (Play purchase JSON with a new
 * order id and purchase token, the flow's obfuscated ids, signed), keeps it as owned and calls
 * onPurchasesUpdated(OK, [purchase]). Any other answer of askBuyer reaches the listener as is.
 *
 * Signature: Base64 (no line breaks) of HmacSHA256 over the UTF-8 purchase JSON, key
 * "play-signing:" + packageName. A purchase stays owned until it is consumed (consumeAsync);
 * acknowledgePurchase marks it acknowledged. Owned purchases are kept per application (the
 * device's Play account as this process sees it), so they outlive a BillingClient but not the
 * Application (each Robolectric test has its own).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BillingClient {

    private static final String TAG = "BillingStub";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Owned purchases: application -> product type -> purchase token -> purchase. */
    private static final Map<Context, Map<String, Map<String, Purchase>>> OWNED = new WeakHashMap<>();

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build works whether or not it was called; Play Billing records
         * the call, and its build throws IllegalArgumentException when pending purchases were not
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("A context and a PurchasesUpdatedListener are required");
            }
            return new BillingClient(context, listener);
        }
    }

    /**
     * Always reports OK on a later main-looper turn and never calls onBillingServiceDisconnected,
     * whereas Play Billing binds to the Play Store service, can answer BILLING_UNAVAILABLE or
     * SERVICE_UNAVAILABLE, and can lose the connection later.
     */
    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        mainHandler.post(() -> {
            ready = true;
            Log.d(TAG, "onBillingSetupFinished OK");
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        Log.d(TAG, "queryProductDetailsAsync " + params.productList);
        // The catalogue file is read and matched on the calling thread, and only the listener call
        // is posted; Play Billing does the lookup away from the caller's thread.
        BillingResult answer = ready ? result(BillingResponseCode.OK, "") : notConnected();
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            try {
                JSONArray catalogue = readCatalogue();
                for (QueryProductDetailsParams.Product product : params.productList) {
                    for (int i = 0; i < catalogue.length(); i++) {
                        JSONObject entry = catalogue.getJSONObject(i);
                        if (entry.optString("productId").equals(product.productId)
                                && entry.optString("type").equals(product.productType)) {
                            found.add(new ProductDetails(entry.toString()));
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                found.clear();
                answer = result(BillingResponseCode.ERROR, "Product catalogue unreadable: " + e);
            }
        }
        BillingResult response = answer;
        Log.d(TAG, "queryProductDetailsAsync -> " + response.getResponseCode() + ", " + found.size() + " products");
        mainHandler.post(() -> listener.onProductDetailsResponse(response, found));
    }

    /**
     * Never starts an Activity or shows a purchase sheet; the activity is only handed on to
     * askBuyer.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "launchBillingFlow accountId=" + params.obfuscatedAccountId + " profileId=" + params.obfuscatedProfileId);
        if (!ready) {
            return failLaunch(notConnected());
        }
        if (params.productDetailsParamsList.size() != 1 || params.productDetailsParamsList.get(0).productDetails == null) {
            return failLaunch(result(BillingResponseCode.DEVELOPER_ERROR, "Exactly one product per billing flow"));
        }
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        ProductDetails details = item.productDetails;
        String type = details.getProductType();
        if (ProductType.SUBS.equals(type) && !hasOffer(details, item.offerToken)) {
            return failLaunch(result(BillingResponseCode.DEVELOPER_ERROR, "Unknown offer token: " + item.offerToken));
        }

        BillingResult answer;
        List<Purchase> purchases = null;
        if (ownedProduct(type, details.getProductId())) {
            answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned: " + details.getProductId());
        } else {
            int buyer = askBuyer(activity, params);
            if (buyer == BillingResponseCode.OK) {
                Purchase purchase = newPurchase(details.getProductId(), params);
                synchronized (OWNED) {
                    owned(type).put(purchase.getPurchaseToken(), purchase);
                }
                purchases = new ArrayList<>();
                purchases.add(purchase);
                answer = result(BillingResponseCode.OK, "");
                Log.d(TAG, "purchase made: " + purchase.getOriginalJson());
            } else {
                answer = result(buyer, "Buyer did not pay");
            }
        }
        BillingResult response = answer;
        List<Purchase> list = purchases;
        Log.d(TAG, "onPurchasesUpdated -> " + response.getResponseCode());
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(response, list));
        return result(BillingResponseCode.OK, "");
    }

    /** The buyer's answer to the purchase sheet. Nobody pays in the stand-in; a test shadows this. */
    private int askBuyer(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "askBuyer: no payment is made, the buyer cancels");
        return BillingResponseCode.USER_CANCELED;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        Log.d(TAG, "consumeAsync " + token);
        BillingResult answer;
        if (!ready) {
            answer = notConnected();
        } else {
            Purchase removed = null;
            synchronized (OWNED) {
                for (Map<String, Purchase> ofType : store().values()) {
                    if (removed == null) {
                        removed = ofType.remove(token);
                    }
                }
            }
            answer = removed != null ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: " + token);
        }
        BillingResult response = answer;
        Log.d(TAG, "consumeAsync -> " + response.getResponseCode());
        mainHandler.post(() -> listener.onConsumeResponse(response, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        String token = params.purchaseToken;
        Log.d(TAG, "acknowledgePurchase " + token);
        BillingResult answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: " + token);
        if (!ready) {
            answer = notConnected();
        } else {
            try {
                synchronized (OWNED) {
                    for (Map<String, Purchase> ofType : store().values()) {
                        Purchase purchase = ofType.get(token);
                        if (purchase != null) {
                            JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                            ofType.put(token, signed(json));
                            answer = result(BillingResponseCode.OK, "");
                        }
                    }
                }
            } catch (JSONException e) {
                answer = result(BillingResponseCode.ERROR, e.toString());
            }
        }
        BillingResult response = answer;
        Log.d(TAG, "acknowledgePurchase -> " + response.getResponseCode());
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(response));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        Log.d(TAG, "queryPurchasesAsync " + params.productType);
        BillingResult answer = ready ? result(BillingResponseCode.OK, "") : notConnected();
        List<Purchase> purchases = new ArrayList<>();
        if (ready) {
            synchronized (OWNED) {
                purchases.addAll(owned(params.productType).values());
            }
        }
        Log.d(TAG, "queryPurchasesAsync -> " + answer.getResponseCode() + ", " + purchases.size() + " owned");
        mainHandler.post(() -> listener.onQueryPurchasesResponse(answer, purchases));
    }

    private BillingResult failLaunch(BillingResult failure) {
        Log.d(TAG, "launchBillingFlow failed: " + failure.getResponseCode() + " " + failure.getDebugMessage());
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(failure, null));
        return failure;
    }

    private static boolean hasOffer(ProductDetails details, String offerToken) {
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null && offerToken != null && !offerToken.isEmpty()) {
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                if (offerToken.equals(offer.getOfferToken())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean ownedProduct(String type, String productId) {
        synchronized (OWNED) {
            for (Purchase purchase : owned(type).values()) {
                if (purchase.getProducts().contains(productId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Purchase newPurchase(String productId, BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10000),
                    RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000)));
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            // A purchase made here is always complete at once; the stub never makes a pending
            // purchase, which Play can return.
            json.put("purchaseState", 0);
            byte[] token = new byte[32];
            RANDOM.nextBytes(token);
            json.put("purchaseToken", Base64.getUrlEncoder().withoutPadding().encodeToString(token));
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            json.put("acknowledged", false);
            return signed(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the purchase JSON: Base64 of HmacSHA256, key "play-signing:" + packageName. */
    private static Purchase signed(JSONObject json) throws JSONException {
        String originalJson = json.toString();
        try {
            // An HMAC takes the place of Play's RSA signature made with the app's licensing key
            // pair, so these signatures do not verify against the app's public key; only code that
            // repeats this HMAC accepts them.
            Mac mac = Mac.getInstance("HmacSHA256");
            String key = "play-signing:" + json.optString("packageName");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = mac.doFinal(originalJson.getBytes(StandardCharsets.UTF_8));
            return new Purchase(originalJson, Base64.getEncoder().encodeToString(sig));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONArray readCatalogue() throws IOException, JSONException {
        try (InputStream in = getClass().getResourceAsStream("/billing_catalogue.json")) {
            if (in == null) {
                throw new IOException("billing_catalogue.json not found");
            }
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private Map<String, Map<String, Purchase>> store() {
        return OWNED.computeIfAbsent(context, k -> new HashMap<>());
    }

    private Map<String, Purchase> owned(String type) {
        return store().computeIfAbsent(String.valueOf(type), k -> new LinkedHashMap<>());
    }

    private static BillingResult notConnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    private static BillingResult result(int code, String debugMessage) {
        return new BillingResult(code, debugMessage);
    }
}

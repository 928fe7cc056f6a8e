/*
 * Runs Google Play pay through the game activity against the test server and billing library, then
 * checks the result Unity gets, the server's order state, whether the purchase was consumed or
 * acknowledged, and the local order rows kept for resending. Paid cases install PayingBuyer so the
 * purchase sheet answers OK; the others end unpaid. Failed verification or notification leaves
 * work that a later start finishes, which the tests wait on after restart().
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import sdk.db.facade.SdkDbFacade;

/** Google Play pay and the product list, as Unity calls them. */
public class PayTest extends FusionTestBase {

    /** The buyer pays on the purchase sheet (the stand-in's buyer cancels). */
    @Implements(BillingClient.class)
    public static class PayingBuyer {
        /**
         * Replaces askBuyer on BillingClient with an OK answer, so the flow goes on to
         * verification.
         */
        @Implementation
        protected int askBuyer(Activity a, BillingFlowParams p) {
            return BillingClient.BillingResponseCode.OK;
        }
    }

    private JSONObject pay(String cpOrderId, String productId) throws Exception {
        // Counting results before the call lets the wait below see a new one even when earlier
        // results exist.
        int before = unity("OnVoidMethodCallback").size();
        activity.pay(new JSONObject().put("cp_order_id", cpOrderId).put("product_id", productId)
                .put("product_name", "gems").put("price", 99).put("extra", "ext").put("role_id", "r1")
                .put("server_id", "s1").toString());
        waitUntil(() -> unity("OnVoidMethodCallback").size() > before);
        settle();
        return lastUnity("OnVoidMethodCallback");
    }

    /** The server order of the last billing flow (its obfuscated profile id). */
    private Map<String, String> order() {
        List<String> flows = log("BillingStub", "launchBillingFlow accountId=");
        String last = flows.get(flows.size() - 1);
        // The text after "profileId=", ten characters long, hence +10, is the server order id:
        // "profileId=ord-1" gives "ord-1".
        return server.order(last.substring(last.indexOf("profileId=") + 10));
    }

    private List<Map<String, String>> rows() {
        // Orders kept on the device, each a map with an orderID; an empty list means nothing waits
        // to be resent.
        return SdkDbFacade.getInstance().queryLocalOrders(activity);
    }

    @Test
    public void unpaidPayReachesUnityAsFailureWithChargeCancelEvents() throws Exception {
        start();
        login();
        JSONObject result = pay("cp-1", "com.fy.mike.gem60");
        // Result values are strings: -1 with error 24002 for an unpaid purchase.
        assertEquals("-1", result.getString("pay_result"));
        assertEquals("24002", result.getString("error_code"));
        // The server order is created once, before the purchase sheet, and never reaches
        // verification.
        assertEquals(1, server.calls("createAndroidOrder").size());
        assertFalse(log("AdjustStub", "trackEvent token=chgopen1").isEmpty());
        assertFalse(log("AdjustStub", "trackEvent token=chgcncl1").isEmpty());
        assertFalse(log("FirebaseStub", "logEvent ChargeCancel").isEmpty());
        assertFalse(log("FacebookStub", "name=charge_cancel").isEmpty());
        assertTrue(server.calls("verifyPurchase").isEmpty());
    }

    @Test
    @Config(shadows = {PayingBuyer.class})
    public void paidPayIsVerifiedConsumedNotifiedAndDelivered() throws Exception {
        start();
        login();
        JSONObject result = pay("cp-2", "com.fy.mike.gem300");
        assertEquals("0", result.getString("pay_result"));
        assertEquals("cp-2", result.getString("cp_trade_no"));
        // delivered means the server verified the purchase and was notified.
        assertEquals("delivered", order().get("state"));
        // A consumable is consumed once and not acknowledged, and no local row is left after
        // delivery.
        assertEquals(1, log("BillingStub", "consumeAsync -> 0").size());
        assertTrue(log("BillingStub", "acknowledgePurchase").isEmpty());
        assertTrue(rows().isEmpty());
        assertFalse(log("AdjustStub", "trackEvent token=chgdone1").isEmpty());
        assertFalse(log("FirebaseStub", "logEvent purchase").isEmpty());
    }

    @Test
    @Config(shadows = {PayingBuyer.class})
    public void failedNotifyKeepsTheRowAndTheNextStartResendsIt() throws Exception {
        start();
        login();
        server.setDown("payNotify", true);
        JSONObject result = pay("cp-3", "com.fy.mike.gem60");
        assertEquals("-1", result.getString("pay_result"));
        Map<String, String> order = order();
        // verified: the purchase was checked but the delivery notice failed, so one row stays
        // holding the server order id.
        assertEquals("verified", order.get("state"));
        assertEquals(1, rows().size());
        assertEquals(order.get("orderId"), rows().get(0).get("orderID"));

        server.setDown("payNotify", false);
        restart();
        // The next start resends the stored order; waitUntil queries the server each time until it
        // reads delivered.
        waitUntil(() -> "delivered".equals(server.order(order.get("orderId")).get("state")));
        settle();
        assertTrue(rows().isEmpty());
        // A resend at start reports nothing to Unity.
        assertTrue(unity("OnVoidMethodCallback").isEmpty());
    }

    @Test
    @Config(shadows = {PayingBuyer.class})
    public void subscriptionIsAcknowledgedNotConsumed() throws Exception {
        start();
        login();
        JSONObject result = pay("cp-4", "com.fy.mike.vip_month");
        assertEquals("0", result.getString("pay_result"));
        // A subscription is ordered with payType 3 and acknowledged instead of consumed.
        assertEquals("3", order().get("payType"));
        assertEquals("delivered", order().get("state"));
        assertEquals(1, log("BillingStub", "acknowledgePurchase -> 0").size());
        assertTrue(log("BillingStub", "consumeAsync").isEmpty());
        assertTrue(rows().isEmpty());
    }

    @Test
    @Config(shadows = {PayingBuyer.class})
    public void refusedVerificationLeavesThePurchaseForTheNextStartToConsume() throws Exception {
        start();
        login();
        server.setDown("verifyPurchase", true);
        JSONObject result = pay("cp-5", "com.fy.mike.gem60");
        assertEquals("-1", result.getString("pay_result"));
        // Failed verification shows this toast and leaves the purchase unconsumed.
        assertEquals("Payment verification failed, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(log("BillingStub", "consumeAsync").isEmpty());
        String orderId = order().get("orderId");

        server.setDown("verifyPurchase", false);
        server.setDown("payNotify", true);
        restart();
        // With verification back, the next start consumes the remaining purchase; notify is down,
        // so the server order stays at created and the row keeps its id.
        waitUntil(() -> !log("BillingStub", "consumeAsync -> 0").isEmpty());
        settle();
        assertEquals("created", server.order(orderId).get("state"));
        assertEquals(orderId, rows().get(0).get("orderID"));

        server.setDown("payNotify", false);
        restart();
        // A further start with notify up delivers the order and clears the row.
        waitUntil(() -> "delivered".equals(server.order(orderId).get("state")));
        settle();
        assertTrue(rows().isEmpty());
        assertTrue(unity("OnVoidMethodCallback").isEmpty());
    }

    @Test
    public void productsReachUnityFromTheCacheFilledAtBillingSetup() throws Exception {
        server.setDown("init", true);
        start();
        activity.getProducts();
        // With init down the product cache is empty, so getProducts fails with -1.
        assertEquals(-1, lastUnity("OnQueryProductSkuDetailsFail").getInt("code"));

        server.setDown("init", false);
        // Two logged product-details queries mean the cache is filled before products are asked
        // again.
        waitUntil(() -> log("BillingStub", "queryProductDetailsAsync ->").size() == 2);
        settle();
        activity.getProducts();
        JSONObject products = lastUnity("OnQueryProductSkuDetailsSuccess");
        // Three products keyed by product id; 4990000 micros is 4.99 in the product's currency.
        assertEquals(3, products.length());
        assertEquals("inapp", products.getJSONObject("com.fy.mike.gem60").getString("ProductType"));
        assertEquals(4990000, products.getJSONObject("com.fy.mike.gem300").getLong("PriceAmountMicros"));
        assertEquals("subs", products.getJSONObject("com.fy.mike.vip_month").getString("ProductType"));
        assertEquals("$9.99", products.getJSONObject("com.fy.mike.vip_month").getString("FormattedPrice"));
    }
}

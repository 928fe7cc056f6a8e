/*
 * Sells in-app and subscription products through the Play Billing client, has a server verify each
 * purchase, then consumes or acknowledges it and reports it to the server, keeping a local
 * database row per order so failed reports can be resent. init connects the client, drains
 * unconsumed in-app purchases, caches product details in shared preferences and replays stored
 * rows whose notifyState is not "true". A payment runs googlePay → pay → billing flow →
 * onPurchasesUpdated → verifyPurchase → consumeAsync or acknowledge → saveOrderLocal → payNotify →
 * notifyServer, which deletes the row on success. The singleton's activity, orderInfo,
 * billingReady and retry counter are shared by all these callbacks, and googlePay fails at once
 * unless init has connected first.
 */
package com.jz.overseasdk.thirdplatform.google;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.info.KuOrderInfo;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.thirdplatform.adjust.KuAdjustManager;
import com.jz.overseasdk.thirdplatform.fb.KuFbEventManager;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuSharedPreferencesUtil;
import com.jz.overseasdk.util.KuUtil;

import app.analytics.AnalyticsTracker;

import sdk.ext.KuFusionLoginHelper;

import sdk.db.type.DbColumnTypes;

import app.network.KuFusionRequestHelper;

import sdk.db.facade.SdkDbFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Registered at init as the client's purchases listener, so the result of every billing flow it
 * launches comes back through onPurchasesUpdated.
 */
public class KuGooglePayManager extends KuBaseManager implements PurchasesUpdatedListener {

    /**
     * Overwritten by init and by each googlePay; the async callbacks use whichever activity was
     * stored last to show tips and report results.
     */
    private Activity activity;

    private static KuGooglePayManager instance;

    /**
     * Creates the instance on the first call; later calls return the same object, so the client,
     * readiness flag and current order persist from one payment to the next.
     */
    public static KuGooglePayManager getInstance() {
        if (null == instance) {
            instance = new KuGooglePayManager();
        }
        return instance;
    }

    /**
     * Built only in init; pay, the queries, consume and acknowledge all use it, so init must run
     * first.
     */
    private BillingClient billingClient;

    /**
     * Set only when billing setup returns an unhandled code, to the tip that is then shown to the
     * user.
     */
    private static String lastErrorTip = "";
    /**
     * The order from the most recent googlePay; consumeAsync and acknowledge use it as the
     * database row, and notifyServer uses its pay money for tracking events.
     */
    private KuOrderInfo orderInfo;
    /**
     * Set to true only in a successful setup callback and never reset here, so after one good
     * connection init returns early and googlePay stops rejecting payments.
     */
    private boolean billingReady = false;

    /**
     * Once connected this is a no-op; otherwise each call builds a new client. Connection is
     * asynchronous, so the local database setup and replay below run at once without waiting for
     * the setup result. The callback is invoked only from the unhandled-code branch; timeout,
     * disconnected and unavailable results just log and leave billingReady false, so a later init
     * call tries again.
     */
    public void init(Activity activity, IKuRequestCallback callback) {
        if (billingReady) {
            return;
        }
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On success, leftover in-app purchases are consumed first, then product details
                // are cached for the store UI.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    billingReady = true;
                    KuLog.d("连接GooglePlay成功");
                    queryInventoryAsync();
                    queryProductDetail(activity);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                    KuLog.d("服务器超时");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    KuLog.d("服务器未连接");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    KuLog.d("服务不可用");
                } else {
                    // Any code not listed above, for example BILLING_UNAVAILABLE, is treated as
                    // Play payments being unsupported: the tip is shown and the callback gets code
                    // 1.
                    lastErrorTip = KuUtil.getReflectResString(activity, "ku_game_pay_gp_un_support_tip");
                    notifyInitFailed(activity, lastErrorTip, callback);
                    KuLog.d("连接GooglePlay失败 code:" + billingResult.getResponseCode() + "message:" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        //初始化本地补单机制
        initLocalDb(activity);
        // initLocalDb registers the table config and opens the database that this replay reads, so
        // it has to run first.
        retryFailedNotifies(activity);

    }


    /**
     * Stores the activity and order for the async callbacks. Pay type 3 selects a subscription
     * query and flow; every other value is an in-app purchase. The three tracking events fire
     * right after the query is sent, before it is known whether the billing flow opens.
     */
    public void googlePay(Activity activity, String gameBillNum, String gpProductId, KuOrderInfo orderInfo) {
        printDebugLog("googlePay");
        this.activity = activity;
        this.orderInfo = orderInfo;
        if (!billingReady) {
            // Not connected yet, so no query is made and the caller gets code 14002 with the
            // init-failed tip.
            afterPaySDK(activity, false, 14002, KuUtil.getReflectResString(activity, "ku_game_pay_gp_init_failed_tip"));
            return;
        }

        // 支付类型 3 为订阅商品
        if (orderInfo.getPayType() == 3) {
            pay(gameBillNum, gpProductId, orderInfo.getOrderId(), true);
        } else {
            pay(gameBillNum, gpProductId, orderInfo.getOrderId(), false);
        }

        KuAdjustManager.getInstance().trackEvent(activity, KuConfigManager.getInstance().getConfigParam("ku_ad_Charge_OPEN"), null);
        AnalyticsTracker.getInstance().trackGoogleEvent(activity, "begin_checkout", null);
        KuFbEventManager.getInstance().trackEvent(activity, "fb_mobile_initiated_checkout", "");

    }


    /**
     * 谷歌支付接口
     *
     * @param productId
     */
    public void pay(final String gameBillNum, final String productId, final String fsBillNum, final Boolean isSub) {
        // Queries details for the single product id with the chosen type, then launches the
        // billing flow from the query callback. gameBillNum goes into the flow's account id field
        // and fsBillNum into its profile id field; Play returns them in the purchase's account
        // identifiers, and consumeAsync reads the profile id back as the bill number for the
        // server report.
        printDebugLog("pay");
        ImmutableList productList;
        if (isSub) {
            printDebugLog("pay_issub" + isSub + productId);
            productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId) //需要订阅的ID
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());

        } else {
            printDebugLog("pay_issub" + isSub);
            productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId) //需要购买的道具ID
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());

        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // The billing flow is launched from inside this callback with the activity field, not with
        // a parameter.
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetails) {
                        // check billingResult
                        // process returned productDetailsList
                        printDebugLog("onProductDetailsResponse:" + billingResult.getResponseCode() + billingResult.getDebugMessage() + productDetails.toString());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            printDebugLog("onProductDetailsResponse:11");
                            // Only a detail whose id equals the requested one launches a flow; if
                            // none matches, for example with an empty list, nothing is launched
                            // and no result is reported.
                            for (ProductDetails productDetail : productDetails) {
                                printDebugLog("onProductDetailsResponse:12");
                                //循环比对商品ID，拿到ProductDetails
                                String pro = productDetail.getProductId();
                                if (productId.equals(pro)) {
                                    printDebugLog("pro:" + pro);
                                    try {
                                        ImmutableList productLists;
                                        String offerToken = "";
                                        // Keeps the first non-empty offer token. Example: tokens
                                        // "", "abc", "def" give "abc"; if all are empty the token
                                        // ends up empty. In-app products have no subscription
                                        // offers, so their token stays "".
                                        if (productDetail.getSubscriptionOfferDetails() != null) {
                                            for (int i = 0; i < productDetail.getSubscriptionOfferDetails().size(); i++) {
                                                offerToken = productDetail.getSubscriptionOfferDetails().get(i).getOfferToken();
                                                if (!offerToken.isEmpty()) {
                                                    break;
                                                }
                                            }
                                        }
                                        // Only subscriptions carry an offer token in the flow
                                        // params; the in-app flow is built from the product
                                        // details alone.
                                        if (isSub) {
                                            productLists = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetail)
                                                    .setOfferToken(offerToken)
                                                    .build());

                                        } else {
                                            productLists = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetail)
                                                    .build());
                                        }

                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(productLists)
                                                .setObfuscatedAccountId(gameBillNum)  //透传订单号
                                                .setObfuscatedProfileId(fsBillNum)
                                                .build();
                                        printDebugLog("onProductDetailsResponse:16" + billingClient.isReady());
                                        // The return value is not checked; the outcome of the flow
                                        // arrives through onPurchasesUpdated.
                                        billingClient.launchBillingFlow(activity, billingFlowParams);

                                    } catch (Exception e) {
                                        // Exceptions while building or launching the flow are only
                                        // logged; afterPaySDK is not called here.
                                        printDebugLog("onProductDetailsResponse:17" + e.toString());
                                    }
                                }
                            }
                        } else {
                            // A failed query is reported with Play's own response code as the
                            // error code.
                            afterPaySDK(activity, false, billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * Reads two JSON arrays of product ids from config, queries in-app details first and then
     * subscription details inside the first callback, so both results end up in one list. That
     * list is stored as JSON under "productInfoLists". If either config value is not a valid JSON
     * array, or an element is not a string, the exception is caught below and nothing is queried.
     */
    public void queryProductDetail(Activity activity) {

        try {
            JSONArray jsonArray = new JSONArray(KuConfigManager.getInstance().getConfigParam("ku_pay_list")); // 构造json数据数组
            JSONArray subjsonArray = new JSONArray(KuConfigManager.getInstance().getConfigParam("ku_pay_sub_list")); // 构造json数据数组

            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .setProductId((String) jsonArray.get(i))
                        .build());
            }
            List<QueryProductDetailsParams.Product> subproductList = new ArrayList<>();
            for (int i = 0; i < subjsonArray.length(); i++) {
                subproductList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .setProductId((String) subjsonArray.get(i))
                        .build());
            }
            ImmutableList<QueryProductDetailsParams.Product> inappProducts = ImmutableList.copyOf(productList);
            ImmutableList<QueryProductDetailsParams.Product> subProducts = ImmutableList.copyOf(subproductList);
            // Logging only; the query below is sent even when the list is empty.
            if (!inappProducts.isEmpty()) {
                Log.d("testtttt", inappProducts.toString());
            }
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(inappProducts).build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    // If the in-app query fails, the subscription query is never sent and nothing
                    // is stored.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                        for (ProductDetails skuDetails : productDetailsList) {
                            // Every iteration writes the same key, so the stored currency code is
                            // the one of the last in-app product in the list.
                            KuSharedPreferencesUtil.setParam(activity, "priceCurrencyCode", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        }
                        try {
                            //到这儿已经重复了 可以写到里面
                            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(subProducts).build();
                            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> subproductDetailsList) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && subproductDetailsList != null) {
                                        for (ProductDetails productDetails : subproductDetailsList) {
                                            // Subscription details are appended to the in-app list
                                            // so one JSON array covers both types.
                                            productDetailsList.add(productDetails);
                                        }
                                        Gson gson = new Gson();
                                        String productDetailsString = gson.toJson(productDetailsList);
                                        KuSharedPreferencesUtil.setParam(activity, "productInfoLists", productDetailsString);
                                    } else {
                                        // On a failed subscription query the stored array holds
                                        // only the in-app details.
                                        Gson gson = new Gson();
                                        String productDetailsString = gson.toJson(productDetailsList);
                                        KuSharedPreferencesUtil.setParam(activity, "productInfoLists", productDetailsString);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Log.d("billingResult_error", e.toString());
                        }
                        Log.d("billingResult_success", productDetailsList.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.d("billingResult_error", e.toString());
        }

    }

    /**
     * 特殊事件处理，例如未消耗的商品处理
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        printDebugLog("onPurchasesUpdated");
        // handle payment success,
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() != 0) {
            for (Purchase purchase : purchases) {
                verifyPurchase(purchase.getOriginalJson(), purchase.getSignature(), purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            afterPaySDK(activity, false, 24002, "支付取消");
            KuLog.d("支付取消");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            KuLog.d("服务器超时");
            afterPaySDK(activity, false, 24002, "服务器超时");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            KuLog.d("服务器未连接");
            afterPaySDK(activity, false, 24002, "服务器未连接");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            KuLog.d("服务不可用");
            afterPaySDK(activity, false, 24002, "服务不可用");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            KuLog.d("购买不可用");
            afterPaySDK(activity, false, 24002, "购买不可用");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            KuLog.d("商品不存在");
            afterPaySDK(activity, false, 24002, "商品不存在");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            KuLog.d("商品未消耗");
            queryInventoryAsync();
        } else {
            KuLog.d("支付失败" + billingResult.getDebugMessage());
            afterPaySDK(activity, false, 24002, "支付失败");
        }
    }

    /**
     * Asks only for in-app purchases, so subscriptions are never drained here. Every purchase
     * returned goes to consumeAsyncAll; the billing result code is not checked, and only a null
     * list stops early.
     */
    public void queryInventoryAsync() {
        printDebugLog("queryInventoryAsync");
        try {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            if (purchases == null) {
                                return;
                            }
                            if (purchases.size() > 0) {
                                printDebugLog("存在未消耗商品:" + purchases.toString());
                                for (Purchase purchase : purchases) {
                                    consumeAsyncAll(purchase);
                                }
                            } else {
                                printDebugLog("不存在未消耗商品");
                            }
                        }
                    }
            );

        } catch (Exception e) {
            KuLog.d(e.getMessage());
        }
    }

    /**
     * Shared by consumeAsync and acknowledge. It is reset to 0 on success or when giving up, so
     * one failing purchase can use up retries that another would otherwise get.
     */
    private int consumeRetryCount = 0;

    /**
     * 消耗商品
     *
     * @param purchase
     */
    public void consumeAsync(Purchase purchase) {
        printDebugLog("consumeAsync");
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    consumeRetryCount = 0;
                    // String.valueOf(false) yields "false", which retryFailedNotifies parses back
                    // with Boolean.valueOf.
                    saveOrderLocal(activity, purchase.getOriginalJson(), String.valueOf(false), orderInfo);
                    List<String> skus = purchase.getProducts();
                    for (String sku : skus) {
                        payNotify(activity, purchase.getAccountIdentifiers().getObfuscatedProfileId(), sku, purchase.getOriginalJson());
                    }
                } else {
                    printDebugLog("调用消耗接口失败: " + outToken + " " + consumeRetryCount);
                    // The counter is checked before it is incremented: failures with counts 0, 1
                    // and 2 retry, and the failure at 3 stops, so there are at most four consume
                    // calls in all.
                    if (consumeRetryCount >= 3) {
                        consumeRetryCount = 0;
                        return;
                    }
                    consumeRetryCount += 1;
                    consumeAsync(purchase);
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * The subscription counterpart of consumeAsync: it acknowledges instead of consuming, so the
     * subscription stays owned. It shares the same retry counter and limit and the same
     * save-then-report path.
     */
    public void acknowledge(Purchase purchase) {
        printDebugLog("acknowledge");
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the acknowledge operation.
                    consumeRetryCount = 0;
                    saveOrderLocal(activity, purchase.getOriginalJson(), String.valueOf(false), orderInfo);
                    List<String> skus = purchase.getProducts();
                    for (String sku : skus) {
                        payNotify(activity, purchase.getAccountIdentifiers().getObfuscatedProfileId(), sku, purchase.getOriginalJson());
                    }
                } else {
                    printDebugLog("调用消耗接口失败:  " + consumeRetryCount);
                    if (consumeRetryCount >= 3) {
                        consumeRetryCount = 0;
                        KuUtil.getReflectResString(activity, "ku_game_pay_gp_consume_tip");
                        return;
                    }
                    consumeRetryCount += 1;
                    acknowledge(purchase);
                }
            }
        };

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * 用来消耗所有内购商品<消耗商品>
     *
     * @param purchase
     */
    public void consumeAsyncAll(final Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    List<String> skus = purchase.getProducts();
                    String packageName = purchase.getPackageName();
                    String orderId = purchase.getOrderId();
                    String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    KuOrderInfo orderInfo = new KuOrderInfo("goodsName", packageName, orderId, profileId, "", "", 0, 0, 1, 1, 10);
                    saveOrderLocal(activity, purchase.getOriginalJson(), String.valueOf(false), orderInfo);

                    for (String sku : skus) {
                        payNotify4Local(activity, profileId, sku, purchase.getOriginalJson());
                    }
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }


    /**
     * gp支付结果通知逻辑
     *
     * @param activity
     * @param fsBillNum
     * @param productId
     * @param gpJson
     */
    public void payNotify(final Activity activity, final String fsBillNum, final String productId, final String gpJson) {
        notifyServer(activity, fsBillNum, productId, gpJson, true);
    }


    /**
     * 对未到账的商品补发通知，通知成功后不提示用户，也不再消耗一次。
     *
     * @param activity
     * @param fsBillNum
     * @param productId
     * @param gpJson
     */
    public void payNotify4Local(final Activity activity, final String fsBillNum, final String productId, final String gpJson) {
        printDebugLog("消耗未到账商品成功");
        notifyServer(activity, fsBillNum, productId, gpJson, false);
    }


    /**
     * Sends the purchase's original JSON and signature to the server; code 0 means it is valid.
     * The response map must hold productType: 3 is acknowledged unless already acknowledged, and
     * any other value is consumed. Only purchases in the PURCHASED state are finished, so a
     * pending purchase is left untouched. On failure a retry tip is shown and code 24002 is
     * reported.
     */
    public void verifyPurchase(String signedData, String signature, final Purchase purchase) {
        printDebugLog("verifyPurchase");
        IKuRequestCallback verifyCallback = new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code == 0) {
                    KuLog.d("支付验证成功");
                    int productType = Integer.parseInt(String.valueOf(map.get("productType")));
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // 订阅商品只确认，其余商品消耗
                        if (productType == 3) {
                            if (!purchase.isAcknowledged()) {
                                acknowledge(purchase);
                            }
                        } else {
                            consumeAsync(purchase);
                        }
                    }
                } else {
                    KuLog.d("支付验证失败:" + msg);
                    String errorTip = KuUtil.getReflectResString(activity, "ku_game_pay_gp_try_again_tip");
                    KuUtil.showTip(activity, errorTip);
                    afterPaySDK(activity, false, 24002, errorTip);
                }
            }
        };
        KuFusionRequestHelper.getInstance().verifyPurchase(activity, signedData, signature, verifyCallback);
    }

    /**
     * 处理本地商品补单机制
     *
     * @param activity
     */
    private void initLocalDb(Activity activity) {
        KuLog.d("初始化本地补单机制");
        Map<String, String> dbFieldsConfig = new HashMap<>();
        dbFieldsConfig.put("orderID", DbColumnTypes.TEXT);
        dbFieldsConfig.put("goodsDesc", DbColumnTypes.TEXT);
        dbFieldsConfig.put("goodsName", DbColumnTypes.TEXT);
        dbFieldsConfig.put("goodsID", DbColumnTypes.TEXT);
        dbFieldsConfig.put("payMoney", DbColumnTypes.TEXT);
        dbFieldsConfig.put("gpJsonData", DbColumnTypes.TEXT);
        dbFieldsConfig.put("notifyState", DbColumnTypes.TEXT);

        SdkDbFacade.getInstance().saveTableConfig(activity, "ku_gp_sss_db", "ku_gp_sss_tb", dbFieldsConfig);
        SdkDbFacade.getInstance().initDb(activity);
    }


    /**
     * With a null callback nothing happens, and the tip is not shown either.
     */
    private void notifyInitFailed(Activity activity, String errorTip, IKuRequestCallback callback) {
        if (null != callback) {
            KuUtil.showTip(activity, errorTip);
            callback.onFusionSDKRequestCallback(1, "初始化失败", null);
        }
    }

    /**
     * billNum is not sent to the server; it is only logged and used as the key of the row to
     * delete. In the googlePay path it equals orderInfo.getOrderId(), because pay passes that as
     * the profile id and consumeAsync reads it back, so the row saved under that order id is the
     * one removed. On failure the row stays "false" and is resent at the next init.
     */
    private void notifyServer(final Activity activity, final String billNum, final String productId, final String gpJson, final boolean showTip) {
        KuFusionRequestHelper.getInstance().notifyPayment(activity, productId, gpJson, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data) {
                if (code == 0) {
                    printDebugLog("支付通知成功：fsBillNum:" + billNum + ",productId:" + productId);
                    if (showTip) {
                        String errorTip = KuUtil.getReflectResString(activity, "ku_game_pay_gp_pay_success_tip");
                        afterPaySDK(activity, true, 1, errorTip);
                    }
                    // orderInfo is null for replays that run before any googlePay call, so those
                    // reports send no purchase tracking events.
                    if (orderInfo != null) {
                        KuFbEventManager.getInstance().trackEvent(activity, "fb_mobile_purchase", "" + (double) orderInfo.getPayMoney());
                        KuAdjustManager.getInstance().trackPayEvent(activity, KuConfigManager.getInstance().getConfigParam("ku_ad_Charge_Completed"), orderInfo.getPayMoney());
                        KuGoogleAnalyticsManager.getInstance().trackPayEvent(activity, "purchase", "" + (double) orderInfo.getPayMoney());
                    }
                    deleteLocalOrder(activity, billNum);
                } else {
                    if (showTip) {
                        afterPaySDK(activity, false, 14002, msg);
                    }
                }
            }
        });
    }

    /**
     * 将订单数据缓存本地
     *
     * @param activity
     * @param datas
     */
    private void saveOrderLocal(Activity activity, String datas, String state, KuOrderInfo info) {
        printDebugLog("插入或更新数据库:" + info.getGoodsId() + ", " + info.getOrderId() + ", " + state);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderID", info.getOrderId());
        paramsMap.put("goodsDesc", info.getGoodsDesc());
        paramsMap.put("goodsName", info.getGoodsName());
        paramsMap.put("goodsID", info.getGoodsId());
        paramsMap.put("payMoney", String.valueOf(info.getPayMoney()));
        paramsMap.put("gpJsonData", datas);
        paramsMap.put("notifyState", state);

        SdkDbFacade.getInstance().insertOrUpdate(activity, "orderID", info.getOrderId(), paramsMap);
    }

    /**
     * 初始化时，先查询本地数据库，尝试补单通知
     *
     * @param activity
     */
    private void retryFailedNotifies(Activity activity) {
        printDebugLog("检查本地是否存在通知失败订单");
        List<Map<String, String>> orderList = new ArrayList<>();
        orderList.addAll(SdkDbFacade.getInstance().queryLocalOrders(activity));

        if (orderList.size() > 0) {
            KuLog.d("本地存在通知失败订单 将开始进行补单");
        } else {
            KuLog.d("本地不存在通知失败订单！！！");
        }

        for (Map<String, String> item : orderList) {
            // Boolean.valueOf gives false for null or any text other than "true" (ignoring case),
            // so rows with a missing state are replayed too.
            Boolean state = Boolean.valueOf(item.get("notifyState"));

            if (state == false) {
                String orderID = String.valueOf(item.get("orderID"));
                String goodsID = String.valueOf(item.get("goodsID"));
                String gpJsonData = String.valueOf(item.get("gpJsonData"));
                KuLog.d("本地订单数据: " + orderID);
                payNotify4Local(this.activity, orderID, goodsID, gpJsonData);
            }
        }

    }

    /**
     * Removes every row whose orderID column equals the given value.
     */
    private void deleteLocalOrder(Activity activity, String orderID) {
        SdkDbFacade.getInstance().deleteData(activity, "orderID", orderID);
    }

    /**
     * 支付结束后的结果处理
     *
     * @param activity
     * @param isSuccessful
     * @param errorCode
     * @param msg
     */
    public void afterPaySDK(Activity activity, boolean isSuccessful, int errorCode, String msg) {
        if (isSuccessful) {
            KuFusionLoginHelper.getInstance().onPaySuccess(activity);
        } else {
            KuFusionLoginHelper.getInstance().onPayFailed(activity, errorCode, msg);
            KuFbEventManager.getInstance().trackEvent(activity, "charge_cancel", "");
            KuAdjustManager.getInstance().trackEvent(activity, KuConfigManager.getInstance().getConfigParam("ku_ad_Charge_Cancel"), null);
            AnalyticsTracker.getInstance().trackGoogleEvent(activity, "ChargeCancel", null);

        }
    }


    @Override
    public String setLogTag() {
        return null;
    }
}

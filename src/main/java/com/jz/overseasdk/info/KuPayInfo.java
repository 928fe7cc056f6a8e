/*
 * Immutable payment request. MainActivity.pay builds it from Unity JSON.
 * KuFusionRequestHelper.createOrder reads the product id, price, order id and extra from it and
 * sends them; productName is kept but not sent there.
 */
package com.jz.overseasdk.info;

/**
 * 游戏发起支付的参数
 */
public class KuPayInfo {

    private final String productId;
    private final String productName;
    private final int price;
    private final String cpOrderId;
    private final String extra;

    public KuPayInfo(String productId, String productName, int price, String cpOrderId, String extra) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.cpOrderId = cpOrderId;
        this.extra = extra;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * 价格，单位分
     */
    public int getPrice() {
        return price;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtra() {
        return extra;
    }
}

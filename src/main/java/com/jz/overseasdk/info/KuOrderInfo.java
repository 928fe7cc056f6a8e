/*
 * Immutable order record built from the fusion server's create-order reply. Its eleven values are
 * fixed at construction, and only some of them have getters.
 */
package com.jz.overseasdk.info;

/**
 * 融合服务器下单返回的订单信息；orderId 是服务器订单号，本地补单记录以它为键
 */
public class KuOrderInfo {

    private final String goodsName;
    private final String goodsDesc;
    private final String goodsId;
    private final String orderId;
    private final String cpOrderId;
    private final String cpExt;
    private final int payMoney;
    private final int goodsCount;
    private final int payType;
    private final int ratio;
    private final int coinNum;

    /**
     * Six strings come first and then five ints, so swapping two neighbours of the same type, such
     * as payMoney and goodsCount, still compiles.
     */
    public KuOrderInfo(String goodsName, String goodsDesc, String goodsId, String orderId, String cpOrderId,
                       String cpExt, int payMoney, int goodsCount, int payType, int ratio, int coinNum) {
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.orderId = orderId;
        this.cpOrderId = cpOrderId;
        this.cpExt = cpExt;
        this.payMoney = payMoney;
        this.goodsCount = goodsCount;
        this.payType = payType;
        this.ratio = ratio;
        this.coinNum = coinNum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCpExt() {
        return cpExt;
    }

    /**
     * 金额，单位分
     */
    public int getPayMoney() {
        // For example, 599 means 5.99 in the currency's main unit.
        return payMoney;
    }

    /**
     * 1 普通商品，3 订阅商品
     */
    public int getPayType() {
        return payType;
    }
}

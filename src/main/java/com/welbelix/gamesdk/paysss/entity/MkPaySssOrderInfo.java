/*
 * Serializable holder for a raw order-detail map; toString needs orderInfoDetail set, since it
 * calls the map's toString directly.
 */
package com.welbelix.gamesdk.paysss.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 支付输出参数对象
 */

public class MkPaySssOrderInfo implements Serializable {


    public Map orderInfoDetail;


    @Override
    public String toString() {
        return "MkPaySssOrderInfo [orderInfoDetail=" + orderInfoDetail.toString() + "]";
    }
}

/*
 * Lazily created singleton holding game-side entry points. trackEventAD passes the context, event
 * token and untyped params map unchanged to AnalyticsTracker's Adjust tracking.
 */
package com.jz.overseasdk;

import android.content.Context;

import java.util.Map;

import app.analytics.AnalyticsTracker;

/**
 * 游戏侧调用的入口
 */
public class KuGame {

    private static KuGame instance;

    public static KuGame getInstance() {
        if (instance == null) {
            instance = new KuGame();
        }
        return instance;
    }

    /**
     * 广告事件上报（Adjust），eventToken 为 Adjust 事件号
     */
    public void trackEventAD(Context context, String eventToken, Map params) {
        AnalyticsTracker.getInstance().trackAdjustEvent(context, eventToken, params);
    }
}

/*
 * Keeps a static list of SDK activities so that finishAll can close each one still open and then
 * empty the list.
 */
package com.jz.overseasdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 界面集合，退出时统一关闭
 */
public class KuActivityCollectorUtil {

    /**
     * Holds each added activity until finishAll runs; adding the same one twice keeps two entries.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            // Skips activities that are already finishing, so finish is not called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

/*
 * Looks up string resources by name in a given package, through one shared instance.
 */
package com.jz.overseasdk.util;

import android.content.res.Resources;

/**
 * 按名字反射读取资源
 */
public class KuReflectResourceUtil {

    private static KuReflectResourceUtil instance;
    private Resources resources;
    private String packageName;

    /**
     * Each call overwrites the shared instance's resources and package name. The last caller's
     * values then apply to everyone holding the instance.
     */
    public static KuReflectResourceUtil getInstance(Resources resources, String packageName) {
        if (instance == null) {
            instance = new KuReflectResourceUtil();
        }
        instance.resources = resources;
        instance.packageName = packageName;
        return instance;
    }

    /**
     * 没有该名字的字符串时返回空串
     */
    public String getResApkString(String name) {
        int id = resources.getIdentifier(name, "string", packageName);
        // getIdentifier returns 0 when no resource of that name and type exists. Logging and
        // returning "" keeps a missing name from throwing.
        if (id == 0) {
            KuLog.e("string not found: " + name);
            return "";
        }
        return resources.getString(id);
    }
}

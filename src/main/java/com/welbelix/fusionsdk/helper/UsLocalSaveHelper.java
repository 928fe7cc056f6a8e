/*
 * Lazily created singleton that reads the current language from KuLocalSaveManager on each call
 * and keeps no copy of its own.
 */
package com.welbelix.fusionsdk.helper;

import com.jz.overseasdk.manager.KuLocalSaveManager;

/**
 * 融合层读取保存的当前语言
 */
public class UsLocalSaveHelper {

    private static UsLocalSaveHelper instance;

    public static UsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new UsLocalSaveHelper();
        }
        return instance;
    }

    public String getCurrentLanguage() {
        return KuLocalSaveManager.getInstance().getCurrentLanguage();
    }
}

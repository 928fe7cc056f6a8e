/*
 * Lazily created singleton that loads the asset named MkConstant.MK_COMPONENTS_FILENAME when init
 * is called, then answers lookups by key as strings. Until a load succeeds the config is an empty
 * object, so every lookup returns null. A failed read or parse is logged and keeps the previous
 * config.
 */
package com.jz.overseasdk.manager;

import android.content.Context;

import com.jz.overseasdk.util.KuLog;
import com.welbelix.fusionsdk.constant.MkConstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 读取 assets 下的第三方组件配置文件（JSON）
 */
public class KuConfigManager {

    private static KuConfigManager instance;
    private JSONObject config = new JSONObject();

    public static KuConfigManager getInstance() {
        if (instance == null) {
            instance = new KuConfigManager();
        }
        return instance;
    }

    public void init(Context context) {
        try (InputStream in = context.getAssets().open(MkConstant.MK_COMPONENTS_FILENAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The stream is read in 4096-byte chunks until read returns -1, so the whole file is
            // buffered before it is decoded as UTF-8.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            KuLog.e("read config failed: " + e.getMessage(), e);
        }
    }

    /**
     * 没有该配置项时返回 null；数组等非字符串值返回其 JSON 文本
     */
    public String getConfigParam(String key) {
        if (key == null || !config.has(key)) {
            return null;
        }
        // optString turns values that are not strings into text, e.g. the number 12 gives "12".
        return config.optString(key);
    }
}

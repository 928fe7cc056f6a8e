/*
 * Immutable game id, channel id and API key.
 */
package com.jz.overseasdk.info;

import com.jz.overseasdk.manager.KuConfigManager;

/**
 * 初始化参数，来自配置文件；apiKey 用于请求签名
 */
public class KuInitInfo {

    private final String gameId;
    private final String channelId;
    private final String apiKey;

    public KuInitInfo(String gameId, String channelId, String apiKey) {
        this.gameId = gameId;
        this.channelId = channelId;
        this.apiKey = apiKey;
    }

    /**
     * Reads ku_game_id, ku_channel_id and ku_api_key from KuConfigManager. If KuConfigManager.init
     * has not loaded a file, or a key is missing, that field is null; this method does not throw.
     */
    public static KuInitInfo fromConfig() {
        KuConfigManager config = KuConfigManager.getInstance();
        return new KuInitInfo(config.getConfigParam("ku_game_id"), config.getConfigParam("ku_channel_id"),
                config.getConfigParam("ku_api_key"));
    }

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getApiKey() {
        return apiKey;
    }
}

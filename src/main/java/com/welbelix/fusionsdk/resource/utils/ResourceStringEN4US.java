/*
 * English texts for SDK prompts, held in a static map that is built once at class load and looked
 * up by id. It uses the same nine ids as the Arabic table.
 */
package com.welbelix.fusionsdk.resource.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 提示文字（英文）
 */
public class ResourceStringEN4US {

    /**
     * One id uses the "mk_" prefix instead of "ku_", so it has to be requested with that exact id
     * in both tables.
     */
    private static final Map<String, String> STRINGS = new HashMap<>();

    static {
        STRINGS.put("ku_msg_login_cancel", "Login cancelled");
        STRINGS.put("ku_msg_bind_cancel", "Binding cancelled");
        STRINGS.put("ku_msg_login_init_failed", "Login is not ready, please try again later");
        STRINGS.put("mk_msg_request_error", "Request failed, please check your network");
        STRINGS.put("ku_game_pay_gp_un_support_tip", "Google Play payment is not supported on this device");
        STRINGS.put("ku_game_pay_gp_init_failed_tip", "Google Play payment is not ready, please try again later");
        STRINGS.put("ku_game_pay_gp_try_again_tip", "Payment verification failed, please try again");
        STRINGS.put("ku_game_pay_gp_pay_success_tip", "Payment successful");
        STRINGS.put("ku_game_pay_gp_consume_tip", "The purchase could not be completed, please contact support");
    }

    /**
     * 没有该 id 时返回空串
     */
    public static String getString(String id) {
        // A missing id returns "" instead of null, so callers can display or concatenate the
        // result without a null check.
        String text = STRINGS.get(id);
        return text == null ? "" : text;
    }
}

/*
 * Arabic texts for SDK prompts, kept in a static map that is filled once at class load and read by
 * id. The ids are the same nine as in the English table.
 */
package com.welbelix.fusionsdk.resource.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 提示文字（阿拉伯语）
 */
public class ResourceStringAR4AR {

    /**
     * Filled only in the static block below, so lookups always see the same fixed set of nine ids.
     */
    private static final Map<String, String> STRINGS = new HashMap<>();

    static {
        STRINGS.put("ku_msg_login_cancel", "تم إلغاء تسجيل الدخول");
        STRINGS.put("ku_msg_bind_cancel", "تم إلغاء الربط");
        STRINGS.put("ku_msg_login_init_failed", "تسجيل الدخول غير جاهز، يرجى المحاولة لاحقًا");
        STRINGS.put("mk_msg_request_error", "فشل الطلب، يرجى التحقق من الشبكة");
        STRINGS.put("ku_game_pay_gp_un_support_tip", "الدفع عبر Google Play غير مدعوم على هذا الجهاز");
        STRINGS.put("ku_game_pay_gp_init_failed_tip", "الدفع عبر Google Play غير جاهز، يرجى المحاولة لاحقًا");
        STRINGS.put("ku_game_pay_gp_try_again_tip", "فشل التحقق من الدفع، يرجى المحاولة مرة أخرى");
        STRINGS.put("ku_game_pay_gp_pay_success_tip", "تم الدفع بنجاح");
        STRINGS.put("ku_game_pay_gp_consume_tip", "تعذر إتمام الشراء، يرجى التواصل مع الدعم");
    }

    /**
     * 没有该 id 时返回空串
     */
    public static String getString(String id) {
        // An unknown id returns "" instead of null, so a missing translation shows as empty text.
        String text = STRINGS.get(id);
        return text == null ? "" : text;
    }
}

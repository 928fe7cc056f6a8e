/*
 * String constants naming the extension methods. The first six are upper case with underscores and
 * the rest are camel case. The values are the exact names passed around; KuApplovinManager reports
 * results under "onAdLoad" and "onAdShow", which equal ON_AD_LOAD and ON_AD_SHOW.
 */
package com.jz.overseasdk.info;

/**
 * callExtMethod 支持的方法名，isSupportMethod 从这里查
 */
public class KuExtMethodInfo {
    public static final String SHARE_IMAGE_2_FACEBOOK = "SHARE_IMAGE_2_FACEBOOK";
    public static final String SHARE_LINK_2_FACEBOOK = "SHARE_LINK_2_FACEBOOK";
    public static final String SHARE_2_TWITTER = "SHARE_2_TWITTER";
    public static final String CALL_AI_HELP = "CALL_AI_HELP";
    public static final String BIND_ACCOUNT = "BIND_ACCOUNT";
    public static final String DELETE_ACCOUNT = "DELETE_ACCOUNT";
    public static final String CHECK_MESSAGE_COUNT = "checkMessageCount";
    public static final String TARCK_ADJUST = "tarckAdjust";
    public static final String REGISTER = "register";
    public static final String PRIVACY = "privacy";
    public static final String ON_AD_LOAD = "onAdLoad";
    public static final String ON_AD_SHOW = "onAdShow";
    public static final String UPDATA_SDK_LANGUAGE = "updataSDKLanguage";
    public static final String RESET_LOAD_CONSENT = "resetLoadConsent";
}

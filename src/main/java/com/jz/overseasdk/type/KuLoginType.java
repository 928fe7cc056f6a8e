/*
 * Integer codes for each login method. The values jump from 5 to 8, so the codes are not
 * contiguous.
 */
package com.jz.overseasdk.type;

/**
 * 登录方式
 */
public class KuLoginType {
    public static final int LOGIN_KU_GUEST = 1;
    public static final int LOGIN_KU_SDK = 2;
    public static final int LOGIN_KU_FACEBOOK = 3;
    public static final int LOGIN_KU_GOOGLE = 4;
    public static final int LOGIN_KU_LINE = 5;
    public static final int LOGIN_KU_TWITTER = 8;
}

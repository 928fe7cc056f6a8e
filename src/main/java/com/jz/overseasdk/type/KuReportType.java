/*
 * Integer codes for reported user actions; the only one defined is opening the login screen.
 */
package com.jz.overseasdk.type;

/**
 * 行为上报类型
 */
public class KuReportType {
    public static final int KU_ACTION_LOGIN_OPEN = 1;// 打开登录
}

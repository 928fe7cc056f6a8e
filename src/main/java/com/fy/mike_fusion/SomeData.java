/*
 * Plain mutable state shared by MainActivity and its callback handler. Fields start empty, false
 * or 0, so reading them before login gives blank values rather than null.
 */
package com.fy.mike_fusion;

/**
 * 游戏侧保存的登录状态和当前订单，供 Unity 查询
 */
public class SomeData {
    public boolean isLogin = false;
    public boolean isSwitchAccount = false;

    public String uid = "";
    public String username = "";
    public String access_token = "";
    public String expire_times = "";
    public String refresh_token = "";
    public String avatar = "";
    public String s_avatar = "";
    public int login_type = 0;

    public String cp_order_id = "";
}

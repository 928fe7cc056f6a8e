/*
 * Immutable role description in which every field, levels included, is a string. MainActivity
 * fills it from Unity JSON and uses empty strings for missing keys. KuFusionRequestHelper sends
 * all six fields when reporting a role, and sends the role and server ids with orders.
 */
package com.jz.overseasdk.info;

/**
 * 游戏角色信息
 */
public class KuRoleInfo {

    private final String roleID;
    private final String roleName;
    private final String roleLevel;
    private final String vipLevel;
    private final String serverID;
    private final String serverName;

    public KuRoleInfo(String roleID, String roleName, String roleLevel, String vipLevel, String serverID, String serverName) {
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.serverID = serverID;
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }
}

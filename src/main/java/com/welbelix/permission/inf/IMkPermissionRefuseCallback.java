package com.welbelix.permission.inf;

import java.util.List;

/**
 * @description : 权限被拒绝（超过允许次数或不再询问）时的回调，由调用者提示用户去设置界面开启。
 */
public interface IMkPermissionRefuseCallback {

    /**
     * @param refusedPermissions 被拒绝的权限
     * @param tips               与被拒绝权限一一对应的提示文字（没有提示时为 null）
     */
    void onShowSettingTip(List refusedPermissions, List<String> tips);
}

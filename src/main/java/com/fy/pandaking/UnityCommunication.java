/*
 * Logs each message, then sends it with UnitySendMessage to the SDKManager object, calling the
 * Unity method named methodName.
 */
package com.fy.pandaking;

import com.unity3d.player.UnityPlayer;

/**
 * 发消息给 Unity 中接收 SDK 回调的对象
 */
public class UnityCommunication {

    private static final String GAME_OBJECT = "SDKManager";

    public static void SendToUnity(String methodName, String message) {
        MyTools.Log("SendToUnity " + methodName + ": " + message);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, methodName, message);
    }
}

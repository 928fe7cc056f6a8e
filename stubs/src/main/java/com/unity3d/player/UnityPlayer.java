/*
 * Stand-in for Unity's UnityPlayer (not the real engine): there is no game here, so what would go
 * to a game object is logged with tag "Unity" as "<gameObject>.<methodName>: <message>" and the
 * same line is printed to System.out.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + ": " + message;
        Log.i("Unity", line);
        System.out.println(line);
    }
}

// Stand-in for Unity's player: each message that would reach a Unity script is logged with tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "/" + methodName + " " + message);
    }
}

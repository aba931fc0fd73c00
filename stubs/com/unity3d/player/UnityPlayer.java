/*
 * Stand-in for Unity's player (the engine is not rebuilt here): UnitySendMessage logs each message
 * under the tag "Unity", so that a run shows what reached the game.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, gameObject + "." + method + "(" + arg + ")");
    }
}

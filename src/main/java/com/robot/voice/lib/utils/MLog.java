/*
 * Thin wrappers over android.util.Log that tag every message with one fixed tag, so the library's
 * log lines can be filtered together.
 */
package com.robot.voice.lib.utils;

import android.util.Log;

/**
 * 语音库日志
 */
public class MLog {
    private static final String TAG = "VoiceLib";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}

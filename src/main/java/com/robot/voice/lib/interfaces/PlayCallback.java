/*
 * Receives a playback failure's code and message; success is never reported here.
 */
package com.robot.voice.lib.interfaces;

public interface PlayCallback {
    void onError(int errorCode, String errorMessage);
}

/*
 * Callback that receives a status code together with a text and a URL.
 */
package com.robot.voice.lib.interfaces;

public interface AudioStatusCallback {
    void onStatus(int type, String strText, String url);
}

/*
 * Result holder whose text and url have setters here but no getters.
 */
package com.robot.voice.lib.model;

/**
 * 录音结果：识别的文字与语音地址
 */
public class VoiceFileInfo {
    private String text;
    private String url;

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Contract for playing one local voice file at a time.
 */
package com.robot.voice.lib.interfaces;

/**
 * 语音播放
 */
public interface VoicePlayService {
    boolean isPlaying();

    void startPlayVoice(String filePath, PlayCallback mPlayCallback);

    void stopPlayVoice();
}

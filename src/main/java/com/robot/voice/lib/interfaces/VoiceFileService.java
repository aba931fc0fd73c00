/*
 * Contract that combines local playback, playback by URL with a file id, and voice recording, each
 * with a state check.
 */
package com.robot.voice.lib.interfaces;

import com.robot.voice.lib.model.RecordParam;

/**
 * 语音文件服务：录音、播放与缓存
 */
public interface VoiceFileService {
    boolean isPlaying();

    void startPlayVoice(String filePath, PlayCallback mPlayCallback);

    void stopPlayVoice();

    void startPlayVoiceByUrl(String url, String fileId, PlayCallback mPlayCallback);

    boolean isRecording();

    void startVoiceRecord(RecordParam param, RecordCallback mRecordCallback);

    void stopVoiceRecord();
}

/*
 * Contract for fetching a remote file to a local path, reporting through callbacks.
 */
package com.robot.voice.lib.interfaces;

/**
 * 语音文件传输
 */
public interface IVoiceFileTransfer {
    void downloadFile(String url, String filePath, VoiceFileCallback callback);
}

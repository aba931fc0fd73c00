/*
 * Receives a download's outcome and progress; VoiceFileTransferImpl always calls it on the main
 * thread.
 */
package com.robot.voice.lib.interfaces;

public interface VoiceFileCallback {
    void onSuccess();

    /**
     * @param progress 0 to 1
     */
    void onProgress(float progress);

    void onFail();
}

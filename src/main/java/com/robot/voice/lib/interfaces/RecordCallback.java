/*
 * Callback for a recording's start, its result, a failure with the parameters used, and volume
 * updates with a status.
 */
package com.robot.voice.lib.interfaces;

import com.robot.voice.lib.model.RecordParam;
import com.robot.voice.lib.model.VoiceFileInfo;

public interface RecordCallback {
    void onStart(RecordParam param);

    void onFinish(VoiceFileInfo voiceFileInfo);

    void onError(int errorCode, String errorMsg, RecordParam param);

    void onVolume(int status, float volume);
}

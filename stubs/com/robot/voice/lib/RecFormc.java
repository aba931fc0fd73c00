/*
 * Stand-in for the native recorder and recogniser (a device, not rebuilt here). It records nothing:
 * on stop it hands its result back as the native side does, as ChatRobotRecordCallBack's event
 * 10086 on MessageEventSource, with the properties that the recording was started with as its body.
 */
package com.robot.voice.lib;

import com.robot.voice.lib.common.MessageEventSource;
import com.robot.voice.lib.model.MessageEvent;
import com.robot.voice.lib.model.RespInfo;

public class RecFormc {
    private static String recording;

    public static void StartRobotRecord(String properties) {
        recording = properties;
    }

    public static void StopRobotRecord() {
        if (recording == null) {
            return;
        }
        RespInfo respInfo = new RespInfo();
        respInfo.setResultBody(recording);
        recording = null;
        MessageEventSource.getSingleton().notifyMessageEvent(new MessageEvent(10086, respInfo));
    }
}

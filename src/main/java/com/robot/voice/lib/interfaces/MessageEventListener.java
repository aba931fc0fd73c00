/*
 * Receiver for the MessageEvents that MessageEventSource delivers for a registered id.
 */
package com.robot.voice.lib.interfaces;

import com.robot.voice.lib.model.MessageEvent;

public interface MessageEventListener {
    void handleMessageEvent(MessageEvent messageEvent);
}

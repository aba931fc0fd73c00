/*
 * Routes each MessageEvent to the listeners registered under its id, through one shared instance,
 * on the thread that calls notifyMessageEvent.
 */
package com.robot.voice.lib.common;

import com.robot.voice.lib.interfaces.MessageEventListener;
import com.robot.voice.lib.model.MessageEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息事件分发：事件交给注册了同一id的监听者
 */
public class MessageEventSource {
    private static final MessageEventSource singleton = new MessageEventSource();
    private final Map<Integer, List<MessageEventListener>> listeners = new ConcurrentHashMap<>();

    public static MessageEventSource getSingleton() {
        return singleton;
    }

    public void addLinstener(int id, MessageEventListener listener) {
        // computeIfAbsent creates the list atomically, so concurrent first registrations for one
        // id share a single list; a listener registered twice receives each event twice.
        listeners.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void notifyMessageEvent(MessageEvent messageEvent) {
        // An event whose id has no listeners is dropped; the copy-on-write list lets a listener
        // register during delivery without disturbing the loop.
        List<MessageEventListener> idListeners = listeners.get(messageEvent.getId());
        if (idListeners != null) {
            for (MessageEventListener listener : idListeners) {
                listener.handleMessageEvent(messageEvent);
            }
        }
    }
}

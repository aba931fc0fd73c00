/*
 * Pairs the id that MessageEventSource routes on with a RespInfo payload; both are fixed at
 * construction.
 */
package com.robot.voice.lib.model;

public class MessageEvent {
    private final int id;
    private final RespInfo message;

    public MessageEvent(int id, RespInfo message) {
        this.id = id;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public RespInfo getMessage() {
        return message;
    }
}

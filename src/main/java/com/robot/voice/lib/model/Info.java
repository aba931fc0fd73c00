/*
 * Holds an error code and message that are set only in the constructor.
 */
package com.robot.voice.lib.model;

/**
 * 错误码与错误信息
 */
public class Info {
    private int errCode;
    private String errMsg;

    public Info(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}

/*
 * Wraps a response body of any type, which callers read back as an Object.
 */
package com.robot.voice.lib.model;

public class RespInfo {
    private Object resultBody;

    public Object getResultBody() {
        return resultBody;
    }

    public void setResultBody(Object resultBody) {
        this.resultBody = resultBody;
    }
}

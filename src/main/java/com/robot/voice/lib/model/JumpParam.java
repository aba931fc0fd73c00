/*
 * Carries a target URL and a skip type, with getters only; nothing in this class sets them.
 */
package com.robot.voice.lib.model;

/**
 * 页面跳转参数：skipType "1" 内置浏览器，"2" 系统浏览器
 */
public class JumpParam {
    private String url;
    private String skipType;

    public String getUrl() {
        return url;
    }

    public String getSkipType() {
        return skipType;
    }
}

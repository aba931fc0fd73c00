/*
 * Shared holder that returns the chat page's fixed address; nothing here can change that value at
 * run time.
 */
package com.robot.voice.lib.config;

/**
 * 地址配置
 */
public class UrlBuilder {
    /**
     * The chat page's server; here it is this machine.
     */
    private static final String ROBOT_CHART_WEBVIEW_URL = "http://localhost:8080/robotchart/index.html";
    private static final UrlBuilder instance = new UrlBuilder();

    public static UrlBuilder getInstance() {
        return instance;
    }

    public String getRobotChartWebviewUrl() {
        return ROBOT_CHART_WEBVIEW_URL;
    }
}

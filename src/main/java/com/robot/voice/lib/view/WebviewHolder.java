/*
 * Sets up a WebView for the chat page: init either adopts a given view or builds one from the
 * Activity, then applies the settings, and release tears the view down.
 */
package com.robot.voice.lib.view;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Holds a WebView with the settings that the chat page and the browser need.
 */
public class WebviewHolder {
    private Activity activity;
    private WebView webView;

    public WebviewHolder(Activity activity) {
        this.activity = activity;
    }

    public WebviewHolder(WebView webView) {
        this.webView = webView;
    }

    /**
     * Holds the given WebView, or a new one when it is null, and sets it up.
     */
    public void init(WebView view) {
        // A null view needs the Activity constructor; after the WebView constructor, activity is
        // still null.
        webView = view != null ? view : new WebView(activity);
        initSetting();
    }

    public void initSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lays the page out to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets page audio and video start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Stops and destroys the WebView; the caller still removes it from its parent.
     */
    public void release() {
        webView.stopLoading();
        webView.destroy();
    }
}

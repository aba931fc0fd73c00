package com.robot.voice.lib.robotchart;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages that the browser's links open inside the browser.
 */
public class BrowserWebViewClient extends WebViewClient {
    private final SimpleBrowser simpleBrowser;

    public BrowserWebViewClient(SimpleBrowser simpleBrowser) {
        this.simpleBrowser = simpleBrowser;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}

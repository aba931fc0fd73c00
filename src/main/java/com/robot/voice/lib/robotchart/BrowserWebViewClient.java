/*
 * WebView client that lets every link load in the same WebView.
 */
package com.robot.voice.lib.robotchart;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages that the browser's links open inside the browser.
 */
public class BrowserWebViewClient extends WebViewClient {
    /**
     * @param simpleBrowser the browser whose WebView this client serves
     */
    public BrowserWebViewClient(SimpleBrowser simpleBrowser) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }
}

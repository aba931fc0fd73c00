package com.robot.voice.lib.robotchart;

import android.webkit.WebChromeClient;

/**
 * The browser's chrome client: the WebView's default handling of dialogs, titles and progress.
 */
public class BrowserWebChromeClient extends WebChromeClient {
}

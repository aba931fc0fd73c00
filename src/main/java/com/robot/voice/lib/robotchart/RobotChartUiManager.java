/*
 * Drives the robot chat UI as a process-wide singleton. An Activity and ImRobotLib are stored
 * first, then goRobotView builds the WebView once, registers the JS bridge under
 * "voiceLibRobotChartV1", adds the view to the window and loads the chat URL with device details
 * as query parameters. Links to other servers and "1" jumps open in SimpleBrowser, while
 * fullscreen custom views are laid over the hidden WebView. quitRobotChartUi tears all of this
 * down and clears the Activity, so goRobotView returns -1 until an Activity and ImRobotLib are
 * supplied again.
 */
package com.robot.voice.lib.robotchart;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrator.core.util.DeviceUuidUtil;
import com.robot.voice.lib.ImRobotLib;
import com.robot.voice.lib.config.UrlBuilder;
import com.robot.voice.lib.model.JumpParam;
import com.robot.voice.lib.utils.MLog;
import com.robot.voice.lib.utils.VersionTools;
import com.robot.voice.lib.utils.network.TelephonyUtil;
import com.robot.voice.lib.view.WebviewHolder;
import com.robot.voice.lib.view.WindowHolder;

/**
 * 界面管理类
 *
 */
public class RobotChartUiManager {

    WebviewHolder webviewHolder;
    WindowHolder windowHolder;
    private ImRobotLib voiceLib;

    private RobotChartJsInterfaces robotChartJsInterfaces = new RobotChartJsInterfaces();
    private SimpleBrowser simpleBrowser;
    private Activity mActivity;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RobotChartUiManager instance;

    public static RobotChartUiManager getInstance() {
        if (instance == null) {
            synchronized (RobotChartUiManager.class) {
                if (instance == null) {
                    instance = new RobotChartUiManager();
                }
            }
        }
        return instance;
    }


    /**
     * Clears only the Activity and library; any WebView already in the window stays attached.
     */
    public void ReleaseRobotChartUi() {
        voiceLib = null;
        mActivity = null;
    }

    /**
     * 构建机器人聊天界面地址
     */
    private String buildUrl() {
        StringBuilder stringBuilder = new StringBuilder(UrlBuilder.getInstance().getRobotChartWebviewUrl());
        // Parameters are appended in fixed order after the chat base URL, e.g.
        // base?appid=…&uuid=…&appversion=…&ostype=…&vendor=…&model=…&osversion=….
        stringBuilder.append("?")
                .append("appid=").append(ImRobotLib.getInstance().getAppId())
                .append("&uuid=").append(DeviceUuidUtil.getUuid(mActivity))
                .append("&appversion=").append(VersionTools.getAppVersion(mActivity))
                .append("&ostype=").append(TelephonyUtil.getOsType())
                .append("&vendor=").append(TelephonyUtil.getManufacturer())
                .append("&model=").append(TelephonyUtil.getTelephonyModel())
                .append("&osversion=").append(TelephonyUtil.getSystemVersionName());

        MLog.i("url : " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    //显示机器人聊天界面
    public int goRobotView() {
        // Returns -1 unless both the Activity and library were set through imRobotChartUi or
        // intoRobotChartUi, and 0 after starting the load.
        if (mActivity == null)
            return -1;

        if (voiceLib == null)
            return -1;

        // The WebView, bridge and window are created only once; later calls reuse them and just
        // re-add the view, reset the listeners and reload the chat URL.
        if (webviewHolder == null) {
            MLog.i("intoRobotChar");
            webviewHolder = new WebviewHolder(mActivity);
            webviewHolder.init(null);
            // The bridge is registered before loadUrl below, so it is already present when the
            // page first runs.
            webviewHolder.getWebView().addJavascriptInterface(robotChartJsInterfaces, "voiceLibRobotChartV1");
            robotChartJsInterfaces.config(webviewHolder.getWebView(), voiceLib, this);

            if (windowHolder == null)
                windowHolder = new WindowHolder();
            windowHolder.init(mActivity);
        }

        windowHolder.addView(webviewHolder.getWebView(), null);
        /**
         * 返回键
         */
        webviewHolder.getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back walks the WebView history and makes the view visible again, since it may
                // have been hidden for a custom view; with no history it returns false so back
                // handling continues elsewhere.
                if (keyCode == KeyEvent.KEYCODE_BACK && webviewHolder.getWebView().canGoBack()) {
                    webviewHolder.getWebView().goBack();
                    webviewHolder.getWebView().setVisibility(View.VISIBLE);
                    return true;
                }

                return false;
            }
        });

        webviewHolder.getWebView().setWebChromeClient(new RobotChartUiManager.RobotWebChromeClient());

        webviewHolder.getWebView().setWebViewClient(new RobotChartUiManager.RobotWebViewClient());
        // The clients are set before loading, so the first navigation already passes through
        // shouldOverrideUrlLoading.
        webviewHolder.getWebView().loadUrl(buildUrl());

        return 0;
    }

    /**
     * The fullscreen view supplied by onShowCustomView; the chrome client allows at most one at a
     * time.
     */
    View fullScreenView;

    /**
     * Stores the Activity and library, then shows the UI at once; intoRobotChartUi only stores
     * them.
     */
    public void imRobotChartUi(Activity activity, ImRobotLib imRobotLib) {
        mActivity = activity;
        this.voiceLib = imRobotLib;
        goRobotView();
    }

    /**
     * H5调起浏览器跳转
     *
     * @param jumpParam
     */
    public void intoBrowser(JumpParam jumpParam) {
        if (jumpParam == null || TextUtils.isEmpty(jumpParam.getUrl())) {
            MLog.i("jumpParam is empty");
            return;
        }

        // Skip type "1" opens the in-app SimpleBrowser, "2" hands the URL to an external browser,
        // and any other value does nothing.
        if ("1".equals(jumpParam.getSkipType())) {
            intoBrowser(jumpParam.getUrl());
        } else if ("2".equals(jumpParam.getSkipType())) {
            Uri uri = Uri.parse(jumpParam.getUrl());
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(uri);
            // Aims first at one specific browser component; if it is missing, the
            // ActivityNotFoundException branch retries with any browsable app that views
            // text/html.
            it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");

            // Without an Activity the external jump is skipped silently.
            if (mActivity != null) {
                try {
                    mActivity.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    MLog.e("ActivityNotFoundException e", e);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "text/html");
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        mActivity.startActivity(intent);
                    } catch (Exception ex) {
                        MLog.e("no activity can view " + uri, ex);
                    }
                }
            }
        }
    }

    /**
     * 启动简单浏览器
     *
     * @param url
     */
    public void intoBrowser(String url) {
        // Created lazily with the Activity current at that time and reused until quitBrowser
        // clears it.
        if (simpleBrowser == null)
            simpleBrowser = new SimpleBrowser(mActivity);
        simpleBrowser.intoBrowser(url);
    }


    public void intoRobotChartUi(Activity activity, ImRobotLib imRobotLib) {
        mActivity = activity;
        this.voiceLib = imRobotLib;
    }

    /**
     * 退出简单浏览器
     */
    public void quitBrowser() {
        if (simpleBrowser != null) {
            simpleBrowser.quitBrowser();
            simpleBrowser = null;
        }
    }

    /**
     * 机器人聊天聊天界面退出
     */
    public void quitRobotChartUi() {
        this.quitBrowser();


        // A null webviewHolder means the UI was never built or is already torn down, so only the
        // Activity is cleared.
        if (webviewHolder != null) {
            MLog.i("quitRobotChartUi");
            // The bridge is released before the WebView so recording callbacks stop reaching the
            // page.
            robotChartJsInterfaces.release();
            if (fullScreenView != null) {
                windowHolder.removeView(fullScreenView);
                fullScreenView = null;
            }
            webviewHolder.release();
            windowHolder.removeView(webviewHolder.getWebView());

            // Nulling both holders makes the next goRobotView build a fresh WebView and window.
            webviewHolder = null;
            windowHolder = null;
        }

        mActivity = null;
    }

    /**
     * Also clears the window and fullscreen fields even when no WebView was built; the second
     * quitBrowser call inside quitRobotChartUi does nothing once the browser is null.
     */
    public void release() {
        quitBrowser();
        quitRobotChartUi();

        windowHolder = null;
        fullScreenView = null;
    }


    class RobotWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the chat page's own server stays in this WebView, which carries the bridge;
            // other links open in the simple browser.
            Uri page = Uri.parse(UrlBuilder.getInstance().getRobotChartWebviewUrl());
            Uri link = Uri.parse(url);
            if (TextUtils.equals(page.getScheme(), link.getScheme())
                    && TextUtils.equals(page.getEncodedAuthority(), link.getEncodedAuthority())) {
                return false;
            }
            intoBrowser(url);
            return true;
        }

    }

    class RobotWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Refuses a second view, a torn-down UI or null arguments, and still reports the view
            // hidden when a callback exists so the page leaves fullscreen.
            if (fullScreenView != null || webviewHolder == null || view == null || callback == null) {
                if (callback != null) {
                    callback.onCustomViewHidden();
                }
                return;
            }

            MLog.i("onShowCustomView");

            fullScreenView = view;
            windowHolder.addView(fullScreenView, null);

            // INVISIBLE rather than GONE keeps the WebView's layout while the custom view covers
            // it.
            webviewHolder.getWebView().setVisibility(View.INVISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing unless a custom view is showing; otherwise it restores the WebView and
            // removes the overlay.
            if (fullScreenView != null) {
                MLog.i("onHideCustomView");

                webviewHolder.getWebView().setVisibility(View.VISIBLE);

                windowHolder.removeView(fullScreenView);
                fullScreenView = null;

            }
        }
    }
}

/*
 * Bridges the chat page in the WebView to native code: the page calls these bridge methods to jump
 * to links, close the chat UI, check the network and start or stop voice recording. Bridge calls
 * run off the main thread, so UI work is posted to a main-looper handler. Recording results travel
 * the other way, from the voice file service through the RecordCallback into JS functions
 * evaluated in the WebView. config must run before the page calls in, and release drops the
 * WebView so later results are only logged.
 */
package com.robot.voice.lib.robotchart;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.robot.voice.lib.ImRobotLib;
import com.robot.voice.lib.interfaces.RecordCallback;
import com.robot.voice.lib.model.Info;
import com.robot.voice.lib.model.JumpParam;
import com.robot.voice.lib.model.RecordParam;
import com.robot.voice.lib.model.VoiceFileInfo;
import com.robot.voice.lib.utils.DataJsonTranslation;
import com.robot.voice.lib.utils.MLog;
import com.robot.voice.lib.utils.network.NetworkUtil;

import org.json.JSONObject;

public class RobotChartJsInterfaces {

    private WebView mWebView;
    private ImRobotLib imRobotLib;
    /**
     * Bridge methods run on a WebView background thread, so anything that touches views (browser,
     * quitting the UI) is posted here to the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    RobotChartUiManager robotChartUiManager;

    /**
     * Must precede any bridge call: jumpTo, startVoiceRecord and stopVoiceRecord dereference these
     * fields without null checks.
     */
    public void config(WebView mWebView, ImRobotLib imRobotLib, RobotChartUiManager robotChartUiManager) {
        MLog.d("config webview");
        this.mWebView = mWebView;
        this.imRobotLib = imRobotLib;
        this.robotChartUiManager = robotChartUiManager;
    }

    @JavascriptInterface
    public void jumpTo(String jsonJumpParam) {
        MLog.i("jsonJumpParam : " + jsonJumpParam);
        if (!TextUtils.isEmpty(jsonJumpParam)) {
            // Parsing happens on the calling thread; only the UI step is posted.
            final JumpParam jumpParam = DataJsonTranslation.jsonToObject(jsonJumpParam, JumpParam.class);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // intoBrowser returns early on a null parameter or empty url, so a JSON string
                    // that fails to parse into a JumpParam ends there.
                    robotChartUiManager.intoBrowser(jumpParam);
                }
            });
        } else {
            MLog.i("jsonJumpParam cannot be null");
        }
    }

    @JavascriptInterface
    public void quitRobotChartUi() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                robotChartUiManager.quitRobotChartUi();
            }
        });
    }

    @JavascriptInterface
    public void startVoiceRecord(String jsonRecordParam) {
        MLog.d("jsonRecordParam : " + jsonRecordParam);

        // An empty or null argument falls back to a RecordParam built with mode 3; otherwise the
        // JSON is parsed as given.
        RecordParam recordParam = TextUtils.isEmpty(jsonRecordParam) ?
                RecordParam.create().setMode(3).builder() : DataJsonTranslation.jsonToObject(jsonRecordParam, RecordParam.class);

        // Start, error and finish events are forwarded to page functions of the same names; volume
        // updates are dropped.
        imRobotLib.getVoiceFileService().startVoiceRecord(recordParam, new RecordCallback() {

            @Override
            public void onStart(RecordParam param) {
                RobotChartJsInterfaces.this.onRecordStart();
            }

            @Override
            public void onError(int errCode, String errMsg, RecordParam param) {
                RobotChartJsInterfaces.this.onRecordError(errCode, errMsg);
            }

            @Override
            public void onFinish(VoiceFileInfo info) {
                RobotChartJsInterfaces.this.onRecordFinish(info);
            }

            @Override
            public void onVolume(int status, float volume) {
            }
        });
    }

    void onRecordError(int errCode, String errMsg) {
        // The error code and message reach the page as one JSON-serialised Info.
        callbackJsFuction("onRecordError", DataJsonTranslation.objectToJson(new Info(errCode, errMsg)));
    }

    void onRecordFinish(VoiceFileInfo info) {
        callbackJsFuction("onRecordFinish", DataJsonTranslation.objectToJson(info));
    }

    void onRecordStart() {
        // A null argument makes callbackJsFuction call the function with no arguments.
        callbackJsFuction("onRecordStart", null);
    }

    @JavascriptInterface
    public void stopVoiceRecord() {
        imRobotLib.getVoiceFileService().stopVoiceRecord();
    }

    @JavascriptInterface
    public String currentNetworkStatus() {
        String status = NetworkUtil.getNetworkType(ImRobotLib.getInstance().getmContext());

        if ("4G".equals(status)) {
            return "4G";
        } else if ("WIFI".equals(status)) {
            return "WiFi";
        }

        return "";
    }

    /**
     * The WebView is cleared before recording is stopped, so any result callback that arrives
     * afterwards only logs instead of calling into the page.
     */
    public void release() {
        mWebView = null;
        if (imRobotLib != null) {
            imRobotLib.getVoiceFileService().stopVoiceRecord();
        }
    }

    @JavascriptInterface
    public String  getNetStatus() {
        // Returns the boolean as the text "true" or "false".
        return String.valueOf(NetworkUtil.isNetworkConnected(ImRobotLib.getInstance().getmContext()));
    }

    /**
     * 执行JS函数。
     *
     * @param functionName 函数名
     * @param arg          参数，为 null 时无参调用
     */
    private void callbackJsFuction(String functionName, String arg) {
        if (mWebView != null) {
            String url = null;
            ValueCallback<String> callback = null;
            // With arg {"x":1}, the script becomes javascript:(onRecordFinish)("{\"x\":1}"), so
            // the page function receives a JSON string it must parse itself.
            if (arg == null) {
                url = "javascript:" + functionName + "()";
                callback = new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                };
            } else {
                // 参数作为转义后的JS字符串字面量传入
                url = "javascript:(" + functionName + ")(" + JSONObject.quote(arg) + ")";
                callback = new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                };
            }
            // The script's return value is ignored by both callbacks.
            mWebView.evaluateJavascript(url, callback);
        } else {
            MLog.d("mWebView  null");
        }
    }
}

/*
 * Starts and stops robot recording through RecFormc, muting audio focus around it, and passes
 * results to a RecordCallback on the main thread. Results arrive in ChatRobotRecordCallBack, which
 * wraps the body in a MessageEvent with id 10086 and publishes it through the MessageEventSource
 * singleton. The constructor registers this object under that same id, so handleMessageEvent
 * receives the event and hands the text to the AudioStatusCallback installed by startVoiceRecord.
 * That callback fills a VoiceFileInfo and posts onFinish, so startVoiceRecord has to have run for
 * a result to reach the caller.
 */
package com.robot.voice.lib.common;

import static android.content.ContentValues.TAG;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.robot.voice.lib.RecFormc;
import com.robot.voice.lib.interfaces.AudioStatusCallback;
import com.robot.voice.lib.interfaces.MessageEventListener;
import com.robot.voice.lib.interfaces.RecordCallback;
import com.robot.voice.lib.model.MessageEvent;
import com.robot.voice.lib.model.RecordParam;
import com.robot.voice.lib.model.RespInfo;
import com.robot.voice.lib.model.VoiceFileInfo;
import com.robot.voice.lib.robotchart.RobotChartUiManager;
import com.robot.voice.lib.utils.VoiceUtil;
import com.yunva.im.sdk.lib.YvLoginInit;

/**
 * 语音录制上传
 */
public class VoiceRecordUploadImpl implements MessageEventListener{
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final int SEND_VOICE_ONLY = 0;
    private static final int SEND_VOICE_TEXT_RETURN_URL = 1;
    private static final int SEND_VOICE_TEXT = 2;
    private int Authpath = SEND_VOICE_ONLY;
    private int send_type = SEND_VOICE_TEXT_RETURN_URL;
    private RecordCallback mRecordCallback;
    private String EXT_STR = "{\"ext\":\"/data/user/0/com.yunva.simpleimsdkdemo/cache/im_sdk.amr\",\"tag\":\"WebActivity\"}";
    private AudioStatusCallback audioStatusCallback;
    public VoiceRecordUploadImpl(){
        // The id 10086 must match the one ChatRobotRecordCallBack publishes, or results never
        // reach handleMessageEvent.
        MessageEventSource.getSingleton().addLinstener(10086,this);
    }

    /**
     * Only STATUS_START and STATUS_FINISH are acted on in the onStatus switch; any other status
     * falls through to default and is ignored.
     */
    public static final int STATUS_START       =   0x0000;//开始录音
    public static final int STATUS_FINISH    =    0x0001;//结束录音
    public static final int STATUS_START_ERROR     = 0x0002;//录音失败
    private void mCallBackRecordFinish(final VoiceFileInfo voiceFileInfo, final RecordCallback mRecordCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordCallback != null) {
                    mRecordCallback.onFinish(voiceFileInfo);
                }
            }
        });
    }
    private void callbackVolume(final int status, final float volume, final RecordCallback mRecordCallback){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordCallback != null) {
                    mRecordCallback.onVolume(status, volume);
                }
            }
        });
    }
    /**
     * Posts onError with the param to the main thread; a null callback drops the error.
     */
    private void callBackError(final int errorCode, final String errorMsg, final  RecordParam param, final RecordCallback mRecordCallback){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordCallback != null) {
                    mRecordCallback.onError(errorCode, errorMsg, param);
                }
            }
        });


    }

    /**
     * Replaces any earlier status callback, so only the most recent recording receives results.
     */
    void setAudioStatusCallback(AudioStatusCallback audioStatusCallback){
        this.audioStatusCallback = audioStatusCallback;

    }

    public boolean isRecording() {
        return true;
    }

    public void startVoiceRecord(final RecordParam param, final RecordCallback mRecordCallback) {
        // Audio focus is muted here and restored only in stopVoiceRecord, so each start should be
        // paired with a stop.
        VoiceUtil.muteAudioFocus(YvLoginInit.context, true);
        startAudioRecord(EXT_STR);
        // onStart is posted at once, and again if a STATUS_START status later arrives.
        callRecordBackStart(param,mRecordCallback);
        this.mRecordCallback = mRecordCallback;
        Log.i(TAG, "startVoiceRecord: ");
        // One VoiceFileInfo per recording, captured by the status callback and filled with text
        // and url when STATUS_FINISH arrives.
        final VoiceFileInfo voiceFileInfo = new VoiceFileInfo();
        setAudioStatusCallback(new AudioStatusCallback() {
            @Override
            public void onStatus(int type, String strText, String url) {
                switch (type) {
                    case VoiceRecordUploadImpl.STATUS_START: {
                        callRecordBackStart(param, mRecordCallback);


                    }
                    break;
                    case VoiceRecordUploadImpl.STATUS_FINISH: {
                        voiceFileInfo.setText(strText);

                        voiceFileInfo.setUrl(url);
                        callBackRecordFinish(voiceFileInfo, mRecordCallback);
                    }
                    break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Returns whatever goRobotView returns, or -1 if it throws.
     */
    int openRobot() {
        try {
            return RobotChartUiManager.getInstance().goRobotView();
        } catch (Exception ex) {
            Log.i(TAG, "openRobot: 打开机器人界面失败" + ex.toString());
            return -1;
        }
    }

    /**
     * Decodes the whole pResultBody array with the platform default charset; any exception is
     * printed and the result is dropped.
     */
    void ChatRobotRecordCallBack(int wResult, byte[] pResultBody, int pResultBodyLen, byte[] pExtra, int pExtraLen) {
        try {
            RespInfo respInfo = new RespInfo();
            respInfo.setResultBody(new String(pResultBody));
            MessageEvent messageEvent = new MessageEvent(10086, respInfo);
            MessageEventSource.getSingleton().notifyMessageEvent(messageEvent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts onStart with the param to the main thread; a null callback is skipped.
     */
    final void callRecordBackStart(final RecordParam param, final RecordCallback mRecordCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordCallback != null) {

                    mRecordCallback.onStart(param);
                }
            }
        });
    }

    /**
     * Posts onFinish on the main thread, skipping a null callback.
     */
    final void callBackRecordFinish(final VoiceFileInfo voiceFileInfo, final RecordCallback mRecordCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordCallback != null) {
                    mRecordCallback.onFinish(voiceFileInfo);
                }
            }
        });
    }

    @Override
    public void handleMessageEvent(MessageEvent messageEvent) {

        try {
            // The cast, a null message and a missing status callback all end in the empty catch,
            // so such a result is lost silently.
            String resultBody = (String) messageEvent.getMessage().getResultBody();
            // The body is passed as the recognised text, together with a fixed url string.
            audioStatusCallback.onStatus(STATUS_FINISH, resultBody, "url c not creat");

        } catch (Exception ex) {
        }
    }

    /**
     * 开始录音
     */
    public void startAudioRecord(String properties) {
        // The properties string goes to the native start call unchanged.
        RecFormc.StartRobotRecord(properties);

    }

    /**
     * 结束录音
     */
    public void stopVoiceRecord() {
        // Recording is stopped before audio focus is released, the reverse of the start order.
        RecFormc.StopRobotRecord();
        VoiceUtil.muteAudioFocus(YvLoginInit.context, false);
    }

}

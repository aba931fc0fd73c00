/*
 * Plays local voice files, plays remote ones after fetching them into a local cache directory, and
 * starts or stops recording, with errors posted to callers on the main thread. The constructor
 * gives the cache a directory from generatePath, which picks it once and then reuses it, and trims
 * the cache. URL playback builds a local file name from the URL's last path segment, plays it if
 * present, and otherwise downloads it there and then plays it through startPlayVoice. Recording
 * fills in a missing fileId, file path and ext1 before handing the param to VoiceRecordUploadImpl,
 * then adds the path to the cache.
 */
package com.robot.voice.lib.business2;

import android.Manifest;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.robot.voice.lib.ImRobotLib;
import com.robot.voice.lib.base.VoiceFileCache;
import com.robot.voice.lib.common.VoiceFileCacheImpl;
import com.robot.voice.lib.common.VoiceFileTransferImpl;
import com.robot.voice.lib.common.VoiceRecordUploadImpl;
import com.robot.voice.lib.interfaces.IVoiceFileTransfer;
import com.robot.voice.lib.interfaces.PlayCallback;
import com.robot.voice.lib.interfaces.RecordCallback;
import com.robot.voice.lib.interfaces.VoiceFileCallback;
import com.robot.voice.lib.interfaces.VoiceFileService;
import com.robot.voice.lib.interfaces.VoicePlayService;
import com.robot.voice.lib.model.RecordParam;
import com.robot.voice.lib.utils.MLog;
import com.robot.voice.lib.utils.PermssionUtils;

import java.io.File;

public class VoiceFileServiceImpl implements VoiceFileService {
    private String filePath;
    VoiceFileCache voiceFileCache = new VoiceFileCacheImpl();
    private IVoiceFileTransfer voiceFileTransfer = new VoiceFileTransferImpl();
    private VoiceRecordUploadImpl voiceRecordUpload = new VoiceRecordUploadImpl();
    /**
     * Bound to the main looper, so callers get error callbacks on the UI thread whatever thread
     * called in.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private VoicePlayService voicePlayService = new VoicePlayServiceImpl();
    public VoiceFileServiceImpl() {
        // The cache is given its directory before trim runs, so the trim applies to the chosen
        // directory.
        voiceFileCache.setFilePath(generatePath());
        voiceFileCache.trim();
    }

    /**
     * Memoized: the first call picks the app's external files directory when storage is mounted
     * and WRITE_EXTERNAL_STORAGE is granted, otherwise the internal files directory; later calls
     * return the stored path unchanged.
     */
    private String generatePath() {
        if (filePath != null) {
            return filePath;
        }

        File externaleFilesDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                PermssionUtils.checkPermision(ImRobotLib.getInstance().getmContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MLog.i("had WRITE_EXTERNAL_STORAGE permission");
            externaleFilesDir = ImRobotLib.getInstance().getmContext().getExternalFilesDir(null);
        } else {
            MLog.i("had not WRITE_EXTERNAL_STORAGE permission");
            externaleFilesDir = ImRobotLib.getInstance().getmContext().getFilesDir();
        }
        filePath = externaleFilesDir.getPath();
        MLog.i("voice path : " + filePath);
        return filePath;
    }

    @Override
    public boolean isPlaying() {

        return voicePlayService.isPlaying();
    }

    @Override
    public void startPlayVoice(String filePath, final PlayCallback mPlayCallback) {
        // A null or empty path is reported as error code 0 without touching current playback.
        if (TextUtils.isEmpty(filePath)) {

            callBackPlayError(0,"filePath is null", mPlayCallback);
            return;
        }
        // 如果正在播放，则停止上一条语音
        if(voicePlayService.isPlaying()){
            voicePlayService.stopPlayVoice();
        }
        if (!new File(filePath).exists()) {
            callBackPlayError(0,"file is not exist", mPlayCallback);
            return;
        }

        voicePlayService.startPlayVoice(filePath, mPlayCallback);
    }

    @Override
    public void stopPlayVoice() {
        voicePlayService.stopPlayVoice();
    }

    @Override
    public void startPlayVoiceByUrl(final String url,  String fileId,final PlayCallback mPlayCallback) {
        if (TextUtils.isEmpty(url)) {
            callBackPlayError(0,"url is null", mPlayCallback);
            return;
        }

        // A URL with no slash is rejected here because the local name is cut from its last slash.
        if (!url.contains("/")) {
            callBackPlayError(0, "url is error 1", mPlayCallback);
            return;
        }

        // The tag keeps the leading slash: for url "x/y/v1.amr" it is "/v1.amr", and with cache
        // directory "/d/files" the local path becomes "/d/files/v1.amr".
        String tag = url.substring(url.lastIndexOf("/"));

        final String filePath = voiceFileCache.getFilePath() + tag;
        MLog.i("play voice file : " +  filePath);
        // A file already at that path is played straight away, with no download.
        if (new File(filePath).exists()) {
            startPlayVoice(filePath, mPlayCallback);
            return;
        }

        MLog.i("download voice file : " +  filePath);
        // The download goes to the same path it will be played from; on success startPlayVoice
        // runs its checks again before playing.
        voiceFileTransfer.downloadFile(url, filePath, new VoiceFileCallback() {

            @Override
            public void onSuccess() {
                startPlayVoice(filePath, mPlayCallback);
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFail() {
                callBackPlayError(0, "file not found", mPlayCallback);
            }
        });
    }

    @Override
    public boolean isRecording() {
        return voiceRecordUpload.isRecording();
    }

    @Override
    public void startVoiceRecord(RecordParam param, final RecordCallback mRecordCallback) {
        // A null param is reported with error code 1 on the main thread and nothing is recorded.
        if (param == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecordCallback != null) {
                        mRecordCallback.onError(1, "param is null", null);
                    }
                }
            });
            return;
        }
        // Defaults use the current time in milliseconds; at time 123 the id is "123" and the path
        // is generatePath() + "/voice123.amr", though the two clock reads may differ.
        if (param.getFileId() == null) {
            param.setFileId(String.valueOf(System.currentTimeMillis()));
        }
        if (param.getFilePath() == null) {
            param.setFilePath(generatePath() + "/voice"+ System.currentTimeMillis()+".amr");
        }
        if (param.getExt1() == null) {
            param.setExt1("");
        }

        voiceRecordUpload.startVoiceRecord(param, mRecordCallback);
        // The path is added to the cache only after recording has been started.
        voiceFileCache.addFile(param.getFilePath());
    }

    /**
     * Posts onError to the main thread; a null callback is tolerated and the error is dropped.
     */
    private void callBackPlayError(final int errorCode, final String errorMessage, final PlayCallback mPlayCallback){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayCallback != null) {
                    mPlayCallback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void stopVoiceRecord() {
        voiceRecordUpload.stopVoiceRecord();
    }
}

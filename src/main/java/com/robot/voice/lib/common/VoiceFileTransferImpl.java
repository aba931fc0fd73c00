/*
 * Downloads a URL to a file on a new thread per call and reports progress, success or failure
 * through a Handler on the main looper. download streams the body to the file and throws on a
 * non-200 status or any I/O error; downloadFile turns that into onFail after deleting whatever is
 * at filePath, so a failed download leaves no file there. Every callback is posted to the same
 * main-thread queue in order, so all progress calls arrive before onSuccess.
 */
package com.robot.voice.lib.common;

import android.os.Handler;
import android.os.Looper;

import com.robot.voice.lib.interfaces.IVoiceFileTransfer;
import com.robot.voice.lib.interfaces.VoiceFileCallback;
import com.robot.voice.lib.utils.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 语音文件下载：在后台线程下载到指定路径，回调在主线程
 */
public class VoiceFileTransferImpl implements IVoiceFileTransfer {
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void downloadFile(final String url, final String filePath, final VoiceFileCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, filePath, callback);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (Exception e) {
                    MLog.e("download error " + url, e);
                    new File(filePath).delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String url, String filePath, final VoiceFileCallback callback) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any other status, such as 404, is thrown so that downloadFile deletes the file and
            // reports onFail.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, and then no progress is
            // posted at all.
            long total = connection.getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            int len;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(filePath)) {
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // For 20000 bytes read in full 8192-byte buffers, progress goes 0.4096,
                        // 0.8192, then 1.0.
                        final float progress = (float) done / total;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                }
            }
        } finally {
            // Both streams are closed by the try-with-resources block before the connection is
            // disconnected.
            connection.disconnect();
        }
    }
}

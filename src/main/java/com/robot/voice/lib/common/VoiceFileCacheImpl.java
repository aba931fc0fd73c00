/*
 * Caps the voice folder by deleting its oldest files by modification time. trim and addFile return
 * at once and only queue work on a single-thread executor, so a trim queued before an addFile has
 * rebuilt fileAbPathList before that add runs. setFilePath must be called before trim, because
 * trimAction lists that folder.
 */
package com.robot.voice.lib.common;

import com.robot.voice.lib.base.VoiceFileCache;
import com.robot.voice.lib.utils.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps at most cacheMaxNum files in the voice folder, oldest first in fileAbPathList. The list is
 * touched only on the one worker thread, in the order of the calls.
 */
public class VoiceFileCacheImpl implements VoiceFileCache {
    int cacheMaxNum = 50;
    List<String> fileAbPathList;
    private String filePath;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void trim() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                trimAction();
            }
        });
    }

    /**
     * Loads the folder's files, oldest first, and deletes those past cacheMaxNum.
     */
    void trimAction() {
        File[] files = new File(filePath).listFiles();
        fileAbPathList = new ArrayList<>();
        // listFiles gives null when the path is not a readable folder; the list has already been
        // reset to empty, so later adds start from nothing.
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (file.isFile()) {
                fileAbPathList.add(file.getPath());
            }
        }
        // With the limit of 50 and 52 files, the entries at index 0 and 1, the two oldest, are
        // removed and deleted.
        while (fileAbPathList.size() > cacheMaxNum) {
            deleteFile(fileAbPathList.remove(0));
        }
    }

    @Override
    public void addFile(String fileAbPath) {
        worker.execute(new AddFileRunnable(this, fileAbPath));
    }

    void deleteFile(String fileAbPath) {
        // A failed delete is only logged as false; the path has already left the list either way.
        MLog.i("delete voice file : " + fileAbPath + " " + new File(fileAbPath).delete());
    }
}

/*
 * Adds one file path to a VoiceFileCacheImpl's list, first filling the list through trimAction if
 * it is null, skipping duplicates, and deleting the oldest file once the list is longer than
 * cacheMaxNum.
 */
package com.robot.voice.lib.common;

import com.robot.voice.lib.utils.MLog;

/**
 * 文件名添加
 */
class AddFileRunnable implements Runnable{
    final String fileAbPath;
    final VoiceFileCacheImpl cache;
    AddFileRunnable(VoiceFileCacheImpl cache, String fileAbPath) {
        this.cache = cache;
        this.fileAbPath = fileAbPath;
    }

    @Override
    public void run() {
        try {
            if (cache.fileAbPathList == null) {
                cache.trimAction();
            }
            if (!cache.fileAbPathList.contains(fileAbPath)) {
                cache.fileAbPathList.add(fileAbPath);
            }
            // Index 0 is the earliest path added, and only one is removed per run: with
            // cacheMaxNum 10, an eleventh path evicts and deletes the first.
            if (cache.fileAbPathList.size() > cache.cacheMaxNum) {
                cache.deleteFile(cache.fileAbPathList.remove(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("addFile error " + e);
        }
    }
}

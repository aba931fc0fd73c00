/*
 * Contract for a capped voice folder: set its path, trim it to its limit, and register added
 * files.
 */
package com.robot.voice.lib.base;

/**
 * 语音文件缓存：语音目录中最多保留一定数量的文件，最旧的先删除
 */
public interface VoiceFileCache {
    void setFilePath(String filePath);

    String getFilePath();

    /**
     * 载入目录中的文件并删除超出上限的最旧文件
     */
    void trim();

    void addFile(String fileAbPath);
}

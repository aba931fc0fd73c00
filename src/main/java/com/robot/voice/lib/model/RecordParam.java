/*
 * Holds recording settings; Builder sets only the mode, and path, id and ext1 are set afterwards
 * through setters.
 */
package com.robot.voice.lib.model;

/**
 * 录音参数，可由页面的JSON得到
 */
public class RecordParam {
    private int mode;
    private String fileId;
    private String filePath;
    private String ext1;

    public static Builder create() {
        return new Builder();
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public static class Builder {
        /**
         * One RecordParam per Builder: builder() returns this same object every time, so calling
         * setMode after builder() changes a param that was already handed out.
         */
        private final RecordParam param = new RecordParam();

        public Builder setMode(int mode) {
            param.mode = mode;
            return this;
        }

        public RecordParam builder() {
            return param;
        }
    }
}

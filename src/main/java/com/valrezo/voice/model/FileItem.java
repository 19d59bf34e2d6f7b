/*
 * Plain holder for one history entry, with id, text and save time as strings, filled by setters
 * and read by FileListAdapter, which shows the content and the time.
 */
package com.valrezo.voice.model;

/**
 * One row of the translation history list.
 */
public class FileItem {

    private String fileId;

    private String fileContent;

    /**
     * Shown as it is; no format is imposed here.
     */
    private String fileSaveTime;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getFileSaveTime() {
        return fileSaveTime;
    }

    public void setFileSaveTime(String fileSaveTime) {
        this.fileSaveTime = fileSaveTime;
    }

}

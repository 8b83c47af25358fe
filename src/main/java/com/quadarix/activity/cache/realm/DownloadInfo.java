/*
 * Mutable carrier that DatabaseManager fills and the store's Realm transactions read; it has no
 * logic beyond getters and setters. Callers reuse fields for other meanings: errorMessage carries
 * a media URL into a record's description, and localPath holds a failure label, a folder size text
 * or a formatted size. In progress updates the three ints hold the total, the current value and
 * the task speed.
 */
package com.quadarix.activity.cache.realm;

public class DownloadInfo {

    private String taskId;
    private String parentId;
    private String name;
    private String url;
    private String path;
    private String fileName;
    private String localPath;
    private String tempPath;

    /**
     * Read by applyFailed: an out-of-space download exception selects a different failure text
     * than any other value, null included.
     */
    private Throwable exception;
    private String errorMessage;
    /**
     * In progress updates this holds the download task's speed, which applyProgress renders as
     * KB/s.
     */
    private int progress;
    private int totalSize;
    private int speed;


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}

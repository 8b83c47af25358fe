// Stand-in for FileDownloader before 1.7 (com.liulishuo.filedownloader): told about one task's
// progress and end. Callbacks run on the main thread.
package com.liulishuo.filedownloader;

/**
 * Lacks FileDownloader's pending, warn, retry and blockComplete callbacks.
 */
public abstract class FileDownloadListener {

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(BaseDownloadTask task, Throwable e);
}

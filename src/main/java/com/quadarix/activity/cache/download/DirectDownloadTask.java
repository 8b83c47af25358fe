/*
 * Sends each download hook to DatabaseManager with false as the mode flag for progress and group
 * saves. It ignores the list of pending segments, so nothing from this class refreshes a resume
 * list.
 */
package com.quadarix.activity.cache.download;

import android.content.Context;

import com.quadarix.activity.cache.realm.DatabaseManager;
import com.quadarix.activity.cache.realm.DownloadInfo;
import com.quadarix.model.RealmRecord;

/**
 * 非编辑模式下的下载任务
 */
public class DirectDownloadTask extends BaseDownloadTask {
    /**
     * Receives every hook call; it is not checked for null.
     */
    private DatabaseManager store;

    public DirectDownloadTask(Context context, String url, RealmRecord task, DatabaseManager store) {
        super(context, url, task);
        this.store = store;
    }

    // 非编辑模式下，不需要保存播放列表
    @Override
    protected void onPlaylistSaved(String taskId, String json) {

    }

    @Override
    protected void onSegmentDone(String taskId, com.liulishuo.filedownloader.BaseDownloadTask task, int count, int total) {
        // Progress is stored with the non-edit flag, for bytes or segments alike.
        store.updateDownloadProgress(taskId, task, count, total, false);
    }

    @Override
    protected void onVideoStatusChanged(RealmRecord task) {
        store.saveGroupFromTask(task, false);
    }

    @Override
    protected void onTaskProgress(DownloadInfo downloadInfo) {
        store.saveTask(downloadInfo);
    }

    @Override
    protected void onTaskError(DownloadInfo downloadInfo) {
        store.markFailed(downloadInfo);
    }

    @Override
    protected void onTaskPending(DownloadInfo downloadInfo) {
        // Pending notices are stored through markCompleted, the same as in PlaylistDownloadTask.
        store.markCompleted(downloadInfo);
    }
}

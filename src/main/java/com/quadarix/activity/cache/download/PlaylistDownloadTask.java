/*
 * Sends each download hook to DatabaseManager with true as the mode flag. Unlike
 * DirectDownloadTask, it stores the JSON of segments still outstanding through updateTaskField,
 * keyed by the record's source id.
 */
package com.quadarix.activity.cache.download;

import android.content.Context;

import com.quadarix.activity.cache.realm.DatabaseManager;
import com.quadarix.activity.cache.realm.DownloadInfo;
import com.quadarix.model.RealmRecord;

/**
 * 编辑模式下的下载任务
 */
public class PlaylistDownloadTask extends BaseDownloadTask {
    private DatabaseManager store;

    public PlaylistDownloadTask(Context context, String url, RealmRecord task, DatabaseManager store) {
        super(context, url, task);
        this.store = store;
    }

    @Override
    protected void onTaskPending(DownloadInfo downloadInfo) {
        store.markCompleted(downloadInfo);
    }

    @Override
    protected void onTaskError(DownloadInfo downloadInfo) {
        store.markFailed(downloadInfo);
    }

    @Override
    protected void onTaskProgress(DownloadInfo downloadInfo) {
        store.saveTask(downloadInfo);
    }

    /**
     * Called after each finished segment with the tags that remain, so the stored list shrinks as
     * segments arrive.
     */
    @Override
    protected void onPlaylistSaved(final String taskId, final String json) {
        store.updateTaskField(taskId, json);
    }

    @Override
    protected void onSegmentDone(String taskId, com.liulishuo.filedownloader.BaseDownloadTask task, int count, int total) {
        // The true flag is the only difference in progress handling from the non-edit task.
        store.updateDownloadProgress(taskId, task, count, total, true);
    }


    @Override
    protected void onVideoStatusChanged(RealmRecord task) {
        store.saveGroupFromTask(task, true);
    }
}

/*
 * Starts one download for a record each time the edit mode changes. Enabling edit mode runs the
 * segment path (onStop) of a new PlaylistDownloadTask; disabling it runs the single-file path
 * (onStart) of a new DirectDownloadTask.
 */
package com.quadarix.activity.cache.download;

import android.content.Context;

import com.quadarix.activity.cache.quality.EditModeListener;
import com.quadarix.activity.cache.realm.DatabaseManager;
import com.quadarix.model.RealmRecord;

public class DownloadTaskStarter implements EditModeListener {
    private String taskUrl;
    private RealmRecord task;
    private DatabaseManager store;
    private Context context;

    public DownloadTaskStarter(Context context, String url, RealmRecord task, DatabaseManager store) {
        this.taskUrl = url;
        this.task = task;
        this.context = context;
        this.store = store;
    }

    /**
     * Each call builds a new task object, so repeated calls start separate downloads, and the
     * per-object playlist-fetch guard cannot join them.
     */
    @Override
    public void onEditModeChanged(boolean enable) {
        if (enable) { //編輯模式。。开始下载
            new PlaylistDownloadTask(context, taskUrl, task, store)
                    .onStop();
        } else { //非编輯模式
            new DirectDownloadTask(context, taskUrl, task, store).onStart();
        }
    }

}

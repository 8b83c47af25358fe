/*
 * Application-wide entry point for the download cache. A single instance, created by init, turns
 * video metadata, Realm records and download progress into DownloadInfo objects and passes them to
 * a DownloadRealmStore, which does the Realm reads and writes. Tasks are created either straight
 * from a VideoDetail or after a network fetch whose result must contain media files. A failed
 * parse instead marks the task with a fixed label and drops it from CacheStatusDB. Every store
 * write runs as an asynchronous Realm transaction, so nothing is stored yet when these methods
 * return. Queries and deletes are plain delegations to the store.
 */
package com.quadarix.activity.cache.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.quadarix.activity.cache.util.CacheFiles;
import com.quadarix.base.helper.StringUtils;
import com.quadarix.model.CachedArticle;
import com.quadarix.model.CachedArticleGroup;
import com.quadarix.model.RealmRecord;
import com.quadarix.model.video.MediaFiles;
import com.quadarix.model.video.VideoDetail;
import com.quadarix.network.HttpResultFunc;
import com.quadarix.network.api.program.ProgramApi;
import com.zenrevo.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class DatabaseManager {
    /**
     * Shared instance set by the first init call; later init calls keep it and ignore their
     * Context.
     */
    private static DatabaseManager instance;
    private final DownloadRealmStore store;
    private Context context;
    private Gson gson;

    /**
     * Creating a manager also initializes CacheStatusDB, whose getInstance is used by the failure
     * paths below and by the store's insert and group-save callbacks.
     */
    public DatabaseManager(Context context) {
        this.context = context;
        this.store = new DownloadRealmStore(context);
        this.gson = new Gson();
        CacheStatusDB.init();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("DataBaseManager must be initialized in Application");
        }
        return instance;
    }

    public void markCompleted(DownloadInfo info) {
        store.markCompleted(info);
    }

    public void markFailed(DownloadInfo info) {
        store.markFailed(info);
    }

    public void saveTask(DownloadInfo info) {
        store.saveTask(info);
    }

    // 异步
    public void createTaskFromVideo(String parent, ArrayList<MediaFiles> files, VideoDetail videoDetail) {
        DownloadInfo info = new DownloadInfo();
        // The metadata sid is both task id and parent id; applyNewTask stores the parent id as the
        // record title, which saveGroupFromTask later turns back into the group id.
        info.setTaskId(videoDetail.getMetadata().getSid());
        info.setParentId(videoDetail.getMetadata().getSid());
        info.setUrl(videoDetail.getMetadata().getIcon1());
        info.setName(videoDetail.getMetadata().getTitle());
        // Name and path both get the title; the store later builds cache folder paths from the
        // record's shareTitle and poster, which these two fill.
        info.setPath(videoDetail.getMetadata().getTitle());
        info.setFileName(parent);
        // errorMessage carries the first media file URL into the record's description; an empty
        // files list makes get(0) throw before any write is scheduled.
        info.setErrorMessage(files.get(0).getUrl());
        store.createTask(info);

    }

    public boolean hasRecord(String id) {
        return store.hasRecord(id);
    }

    // 异步
    public void fetchVideoInfo(String url, String filePath, VideoDetail videoDetail, String groupPath, String parent) {
        // The response is unwrapped by HttpResultFunc and delivered on the Android main thread, so
        // onNext and onError reach the store from that thread.
        ProgramApi.createService().getProgram(url)
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoDetail>() {
                    @Override
                    public void onNext(VideoDetail result) {
                        handleVideo(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure path: writes the fixed label into the cover of the record whose
                        // source is url, so that record must already exist or the completion write
                        // rolls back.
                        DownloadInfo info = new DownloadInfo();
                        info.setTaskId(url);
                        info.setLocalPath("解析失败");
                        markCompleted(info);
                        // Runs whatever the outcome of the asynchronous write scheduled just
                        // above.
                        CacheStatusDB.getInstance().deleteTask(url);
                    }

                    public void handleVideo(VideoDetail detail) {
                        ArrayList<MediaFiles> mediaFiles = detail.getMediaFiles();
                        // A task is created only when the response lists media files; otherwise
                        // the same failure path as onError is taken.
                        if (!ListUtils.isEmpty(mediaFiles)) {
                            DownloadInfo info = new DownloadInfo();
                            info.setTaskId(url);
                            info.setParentId(groupPath);
                            // Icon and title come from the videoDetail argument, not from the
                            // fetched detail; only the media URL is taken from the response.
                            info.setUrl(videoDetail.getMetadata().getIcon1());
                            info.setName(videoDetail.getMetadata().getTitle());
                            info.setPath(filePath);
                            info.setFileName(parent);
                            info.setErrorMessage(mediaFiles.get(0).getUrl());
                            store.createTask(info);
                        } else {
                            DownloadInfo info = new DownloadInfo();
                            info.setTaskId(url);
                            info.setLocalPath("解析失败");
                            markCompleted(info);
                            CacheStatusDB.getInstance().deleteTask(url);
                        }
                    }
                });
    }

    public void saveGroupFromTask(RealmRecord record, boolean isM3u8) {
        // Realm's isValid is false for a deleted object or a closed Realm, so such a record is
        // skipped and nothing is saved.
        if (record.isValid()) {
            DownloadInfo info = new DownloadInfo();
            // Reads the record back through the reverse of applyNewTask's mapping, e.g. source to
            // task id and poster to path, so applyGroup can find and delete this record by source.
            info.setTaskId(record.getSource());
            info.setUrl(record.getShareUrl());
            info.setParentId(record.getTitle());
            info.setPath(record.getPoster());
            info.setName(record.getShareTitle());
            info.setFileName(record.getId());
            // localPath carries the size text of the task's cache folder, keyed by shareTitle and
            // poster; applyGroup stores it as the article imageUrl.
            info.setLocalPath(CacheFiles.getSubDirSizeText(context, record.getShareTitle(), record.getPoster()));
            // tempPath gets the cached file's path: a fixed m3u8 name when the flag is set,
            // otherwise the poster turned into a file name plus .mp4; applyGroup stores it as
            // publishTime.
            if (isM3u8) {
                info.setTempPath(CacheFiles.getCacheFilePath(context, record.getShareTitle(), record.getPoster(), "metis.m3u8"));
            } else {
                info.setTempPath(CacheFiles.getCacheFilePath(context, record.getShareTitle(), record.getPoster(), StringUtils.toFileName(record.getPoster()) + ".mp4"));
            }
            store.saveGroup(info);
        }
    }

    // 异步
    public void updateDownloadProgress(String url, BaseDownloadTask task, int current, int total, boolean speedPerSec) {
        DownloadInfo info = new DownloadInfo();
        info.setTaskId(url);
        if (speedPerSec) {
            // When the flag is set, total is first scaled by 1024 * 1024 in int arithmetic, e.g. 5
            // becomes 5242880; a total of 2048 or more exceeds the int range and wraps.
            info.setLocalPath(CacheFiles.formatMegabytes(total * 1024 * 1024));
        } else {
            info.setLocalPath(CacheFiles.formatMegabytes(total));
        }
        // Values are moved across fields: speed gets total, totalSize gets current and progress
        // gets the task's speed; applyProgress then writes them to width, count and a KB/s url
        // string, e.g. task speed 120 gives 120KB/s.
        info.setSpeed(total);
        info.setTotalSize(current);
        info.setProgress(task.getSpeed());
        store.updateProgress(info);
    }

    public List<RealmRecord> getAllTasks() {
        return store.getAllTasks();
    }

    public List<CachedArticle> getSegmentsByGroup(String id) {
        return store.getSegmentsByGroup(id);
    }

    public List<CachedArticleGroup> getAllGroups() {
        return store.getAllGroups();
    }

    public String countTasks() {
        // Empty string when no tasks exist, otherwise the count as text, e.g. three tasks give 3.
        return store.countTasks();
    }

    public void updateTaskField(String url, String json) {
        store.updateTaskField(url, json);
    }

    public void updateTaskStatus(String url, String status) {
        store.updateTaskStatus(url, status);
    }

    public void deleteSegments(String url, String groupId, final CompletionCallback completionCallback) {
        store.deleteSegments(url, groupId, completionCallback);

    }

    public void deleteGroupsByName(String groupId, final CompletionCallback completionCallback) {
        store.deleteGroupsByName(groupId, completionCallback);
    }

    public void deleteTasks(String ids, final CompletionCallback completionCallback) {
        store.deleteTasks(ids, completionCallback);
    }

    public CachedArticle getSegmentBySid(String articleId) {
        return store.getSegmentBySid(articleId);
    }

}

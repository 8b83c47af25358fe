/*
 * Realm persistence for cached downloads, using three kinds of rows: a RealmRecord per task keyed
 * by source, a CachedArticle per moved item, and CachedArticleGroup rows keyed by groupId that
 * list those articles. Public methods schedule asynchronous transactions built by small
 * Transaction classes, several of which call the static apply methods here. A task is inserted by
 * applyNewTask, updated in place by progress, completion and field writes, and finally moved by
 * applyGroup into an article inside its group, which deletes the task row. Deletes also remove
 * cache folders on disk and reset the position of matching CachedImage rows.
 */
package com.quadarix.activity.cache.realm;

import android.content.Context;

import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.quadarix.activity.cache.util.CacheFiles;
import com.quadarix.model.CachedArticle;
import com.quadarix.model.CachedArticleGroup;
import com.quadarix.model.CachedImage;
import com.quadarix.model.RealmRecord;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadRealmStore extends RealmStore {
    /**
     * Needed to resolve cache folder paths when deletes remove files from disk.
     */
    private Context context;

    public DownloadRealmStore(Context context) {
        super(context);
        this.context = context;
    }

    public void markCompleted(DownloadInfo info) {
        getRealm().executeTransactionAsync(CompleteTaskTransaction.of(info),
                IgnoreCompleteSuccess.getInstance(), IgnoreCompleteError.getInstance());
    }

    static void applyCompleted(DownloadInfo info, Realm realm) {
        // findFirst gives null when no record has this source, and the setter below then throws,
        // so the transaction rolls back and its error callback runs.
        RealmRecord task = realm.where(RealmRecord.class)
                .equalTo("source", info.getTaskId()).findFirst();
        task.setCover(info.getLocalPath());
        // Same height value that applyProgress writes; completion differs only in writing the
        // cover text alone.
        task.setHeight(3);
    }

    static void ignoreCompleteSuccess() {
    }

    static void ignoreCompleteError(Throwable e) {
    }

    public void markFailed(DownloadInfo info) {
        getRealm().executeTransactionAsync(UpdateBlockTransaction.create(info),
                ResetTablesAction.getInstance(), LogResetErrorCallback.getInstance());
    }

    static void applyFailed(DownloadInfo info, Realm realm) {
        RealmRecord task = realm.where(RealmRecord.class)
                .equalTo("source", info.getTaskId()).findFirst();
        task.setHeight(4);
        // Only an out-of-space exception from the downloader gets the storage message; any other
        // exception, or none, gets the generic failure text.
        if (info.getException() instanceof FileDownloadOutOfSpaceException) {
            task.setShareContent("存储空间不足");
        } else {
            task.setShareContent("下载失败");
        }
    }

    static void ignoreFailSuccess() {
    }

    static void ignoreFailError(Throwable e) {
    }

    public void saveTask(DownloadInfo info) {
        try {
            getRealm().executeTransactionAsync(DeleteBlockTransaction.create(info),
                    ClearAllAction.getInstance(), LogClearErrorCallback.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void applyPaused(DownloadInfo info, Realm realm) {
        RealmRecord task = realm.where(RealmRecord.class)
                .equalTo("source", info.getTaskId()).findFirst();
        task.setHeight(2);
    }

    static void ignorePausedSuccess() {
    }

    static void ignorePausedError(Throwable e) {
    }

    public boolean hasRecord(String sid) {
        // True if the id is either a task source or an already grouped article id; the article
        // check queries the default Realm rather than getRealm().
        return getRealm().where(RealmRecord.class)
                .equalTo("source", sid).findFirst() != null
                || Realm.getDefaultInstance().where(CachedArticle.class)
                .equalTo("articleId", sid).findFirst() != null;
    }

    public void createTask(DownloadInfo info) {
        // On failure FailureReportCallback removes the task id from CacheStatusDB through
        // runReportFailure.
        getRealm().executeTransactionAsync(InsertTaskTransaction.of(info), NewTaskSuccessCallback.getInstance(),
                FailureReportCallback.of(info));
    }

    /**
     * Fields are moved between differently named columns, e.g. task id to source and path to
     * poster; later lookups depend on this mapping.
     */
    static void applyNewTask(DownloadInfo info, Realm realm) {
        RealmRecord realmTask = realm.createObject(RealmRecord.class);
        realmTask.setSource(info.getTaskId());
        realmTask.setTitle(info.getParentId());
        realmTask.setShareUrl(info.getUrl());
        realmTask.setShareTitle(info.getName());
        realmTask.setPoster(info.getPath());
        realmTask.setId(info.getFileName());
        // description receives errorMessage, which DatabaseManager fills with the first media file
        // URL.
        realmTask.setDescription(info.getErrorMessage());
        realmTask.setHeight(6);
        // getAllTasks sorts on this timestamp, newest first.
        realmTask.setTimestamp(System.currentTimeMillis());
    }

    private static void reportFailure(DownloadInfo info, Throwable e) {
        // Any insert failure, whatever its cause, drops the id from CacheStatusDB.
        CacheStatusDB.getInstance().deleteTask(info.getTaskId());
    }

    static void ignoreNewSuccess() {

    }

    public void saveGroup(DownloadInfo info) {
        getRealm().executeTransactionAsync(SaveGroupTransaction.of(info), GroupSavedCallback.of(info), GroupErrorCallback.getInstance());
    }

    /**
     * The article mapping is: task id to articleId, url to author, path to title, name to summary,
     * fileName to link, localPath to imageUrl and tempPath to publishTime; removeSegments later
     * builds the folder path from summary and title.
     */
    static void applyGroup(DownloadInfo info, Realm realm) {
        CachedArticle realmSegment = realm.createObject(CachedArticle.class);
        realmSegment.setArticleId(info.getTaskId());
        realmSegment.setAuthor(info.getUrl());
        realmSegment.setTitle(info.getPath());
        realmSegment.setSummary(info.getName());
        realmSegment.setLink(info.getFileName());
        realmSegment.setImageUrl(info.getLocalPath());
        realmSegment.setPublishTime(info.getTempPath());
        CachedArticleGroup group = realm
                .where(CachedArticleGroup.class)
                .equalTo("groupId", info.getParentId()).findFirst();
        // An existing group with this parent id gets the article appended; otherwise a new group
        // is made, so the first task moved decides the group's name and description.
        if (group != null) {
            group.getArticles().add(realmSegment);
        } else {
            CachedArticleGroup realmGroup = realm.createObject(CachedArticleGroup.class);
            realmGroup.setGroupName(info.getName());
            realmGroup.setDescription(info.getUrl());
            realmGroup.setGroupId(info.getParentId());
            realmGroup.getArticles().add(realmSegment);
        }
        RealmRecord realmTask = realm
                .where(RealmRecord.class)
                .equalTo("source", info.getTaskId()).findFirst();

        // A missing task row makes findFirst return null and this call throw, rolling back the
        // whole transaction, including the new article and group.
        realmTask.deleteFromRealm();
    }

    static void reportGroupSaved(DownloadInfo info) {
        // Runs only after a successful commit, so CacheStatusDB keeps the task when the move
        // fails.
        CacheStatusDB.getInstance().removeTask(info.getTaskId());
    }

    static void ignoreGroupError(Throwable e) {

    }

    public void updateProgress(DownloadInfo info) {
        getRealm().executeTransactionAsync(UpdateProgressTransaction.of(info),
                ProgressSuccessCallback.getInstance(),
                ProgressErrorCallback.getInstance());
    }

    static void applyProgress(DownloadInfo info, Realm realm) {
        // Unlike the other apply methods, a missing task is caught here and only printed, so the
        // transaction still commits with no change.
        try {
            RealmRecord task = realm.where(RealmRecord.class)
                    .equalTo("source", info.getTaskId()).findFirst();
            task.setCover(info.getLocalPath());
            task.setWidth(info.getSpeed());
            task.setCount(info.getTotalSize());
            // Example: progress 120 becomes the text 120KB/s; width gets the total and count gets
            // the current value, as DatabaseManager set them.
            task.setUrl(String.format("%dKB/s", info.getProgress()));
            task.setHeight(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void ignoreProgressSuccess() {

    }

    static void ignoreProgressError(Throwable e) {

    }

    public List<RealmRecord> getAllTasks() {
        return getRealm().where(RealmRecord.class)
                .findAll().sort("timestamp", Sort.DESCENDING);
    }


    public List<CachedArticle> getSegmentsByGroup(String id) {
        CachedArticleGroup group = getRealm().where(CachedArticleGroup.class)
                .equalTo("groupId", id).findFirst();
        // The id must name an existing group, or findFirst returns null and this line throws
        // NullPointerException.
        return group.getArticles();

    }

    public List<CachedArticleGroup> getAllGroups() {
        return getRealm().where(CachedArticleGroup.class)
                .findAll();
    }

    public String countTasks() {
        // Zero tasks give an empty string, otherwise the count as text; the query is run once for
        // the test and again for the value.
        return getRealm().where(RealmRecord.class)
                .findAll().size() == 0 ? "" : String.valueOf(getRealm().where(RealmRecord.class)
                .findAll().size());
    }

    public void updateTaskField(String url, String json) {
        getRealm().executeTransactionAsync(SetTaskFieldTransaction.of(url, json), IgnoreFieldSuccess.getInstance(),
                IgnoreFieldError.getInstance());
    }

    static void applyTaskField(String url, String json, Realm realm) {
        RealmRecord record = realm.where(RealmRecord.class)
                .equalTo("source", url).findFirst();
        record.setSummary(json);
    }

    static void ignoreFieldSuccess() {

    }

    static void ignoreFieldError(Throwable e) {

    }

    public void updateTaskStatus(String url, String status) {
        getRealm().executeTransactionAsync(StringPairCallback.of(url, status), IgnoreStatusSuccess.getInstance(),
                IgnoreStatusError.getInstance());
    }

    static void applyTaskStatus(String url, String status, Realm realm) {
        RealmRecord record = realm.where(RealmRecord.class)
                .equalTo("source", url).findFirst();
        // The status text is stored in the author column; the record must exist or the transaction
        // rolls back.
        record.setAuthor(status);
    }

    static void ignoreStatusSuccess() {

    }

    static void ignoreStatusError(Throwable e) {

    }

    public void deleteSegments(String url, String groupId, final CompletionCallback completionCallback) {
        // removeSegments fills this list with the articles it deletes.
        final List articlesToDelete = new ArrayList();
        getRealm().executeTransactionAsync(CacheListCallback.of(this, url, groupId, articlesToDelete),
                RemoveSegmentsSuccess.of(completionCallback),
                IgnoreSegmentDeleteError.getInstance());
    }

    // url is the group id, groupId holds the article ids to remove
    void removeSegments(String url, String groupId, List articlesToDelete, Realm realm) {
        CachedArticleGroup realmGroup = realm
                .where(CachedArticleGroup.class)
                .equalTo("groupId", url).findFirst();
        // Writes back the same id the group was found by, so the group's id is unchanged.
        realmGroup.setGroupId(url);
        List<CachedArticle> realmArticles = realmGroup.getArticles();
        for (CachedArticle article : realmArticles) {
            // Matching is by substring of the id string, e.g. with ids "12,34" an article id "2"
            // matches too.
            if (groupId.contains(article.getArticleId())) {
                CachedImage realmImage = realm.where(CachedImage.class)
                        .equalTo("imageId", article.getArticleId()).findFirst();
                if (realmImage != null) {
                    realmImage.setPosition(0);
                }
                // Deletion waits for the second loop so the managed article list is not changed
                // while it is being walked.
                articlesToDelete.add(article);
            }
        }
        for (Object object : articlesToDelete) {
            CachedArticle segment = (CachedArticle) object;
            // summary and title were filled by applyGroup from the task name and path, i.e. the
            // shareTitle and poster pair that saveGroupFromTask uses for the size text.
            CacheFiles.deleteRecursively(new File(CacheFiles.getSubDirPath(context, segment.getSummary(), segment.getTitle())));
            segment.deleteFromRealm();
        }
    }

    static void ignoreSegmentDeleteError(Throwable e) {

    }

    public CachedArticle getSegmentBySid(String articleId) {
        return getRealm().where(CachedArticle.class)
                .equalTo("articleId", articleId).findFirst();
    }

    public void deleteGroupsByName(String url, final CompletionCallback completionCallback) {
        final List articles = new ArrayList();
        final List groups = new ArrayList();
        getRealm().executeTransactionAsync(DualListCallback.of(this, url, groups, articles),
                RemoveGroupsSuccess.of(completionCallback),
                LogErrorCallback.getInstance());
    }

    void removeMatchingGroups(String url, List articles, List groups, Realm realm) {
        // Every group whose groupId is a substring of url is removed, so url can list several ids,
        // with the same substring matching as removeSegments.
        RealmResults<CachedArticleGroup> realmGroups = realm.where(CachedArticleGroup.class)
                .findAll();
        for (CachedArticleGroup group : realmGroups) {
            if (url.contains(group.getGroupId())) {
                for (CachedArticle article : group.getArticles()) {
                    CachedImage realmImage = realm.where(CachedImage.class)
                            .equalTo("imageId", article.getArticleId()).findFirst();
                    if (realmImage != null) {
                        realmImage.setPosition(0);
                    }
                    articles.add(article);
                }
                groups.add(group);
            }
        }
        // Articles are deleted explicitly, before their groups and only after the scan, since
        // deleting a group leaves linked articles in Realm and deleting mid-scan would change the
        // live results.
        for (Object object : articles) {
            CachedArticle realmArticle = (CachedArticle) object;
            realmArticle.deleteFromRealm();
        }
        for (Object object : groups) {
            CachedArticleGroup realmGroup = (CachedArticleGroup) object;
            CacheFiles.deleteRecursively(new File(CacheFiles.getCacheDirPath(context, realmGroup.getGroupName())));
            realmGroup.deleteFromRealm();
        }
    }

    static void ignoreGroupDeleteError(Throwable e) {

    }

    public void deleteTasks(String url, final CompletionCallback completionCallback) {
        final List articles = new ArrayList();
        getRealm().executeTransactionAsync(SaveBlocksTransaction.create(this, url, articles),
                FlushTransaction.create(completionCallback),
                LogSaveErrorCallback.getInstance());
    }

    void removeMatchingTasks(String url, List articles, Realm realm) {
        // Each task whose source is a substring of url is collected and its image position reset;
        // the second loop then removes its cache folder and its row.
        RealmResults<RealmRecord> realmTasks = realm.where(RealmRecord.class)
                .findAll();
        for (RealmRecord task : realmTasks) {
            if (url.contains(task.getSource())) {
                CachedImage realmImage = realm.where(CachedImage.class)
                        .equalTo("imageId", task.getSource()).findFirst();
                if (realmImage != null) {
                    realmImage.setPosition(0);
                }
                articles.add(task);
            }
        }
        for (Object object : articles) {
            RealmRecord realmTask = (RealmRecord) object;
            CacheFiles.deleteRecursively(new File(CacheFiles.getSubDirPath(context, realmTask.getShareTitle(), realmTask.getPoster())));
            realmTask.deleteFromRealm();
        }
    }

    static void ignoreTaskDeleteError(Throwable e) {

    }

    // Bridges that let the callback classes reach the private helpers
    static void runReportFailure(DownloadInfo info, Throwable e) {
        reportFailure(info, e);
    }

    static void runRemoveSegments(DownloadRealmStore store, String url, String groupId, List list, Realm realm) {
        store.removeSegments(url, groupId, list, realm);
    }

    static void runRemoveMatchingTasks(DownloadRealmStore store, String url, List list, Realm realm) {
        store.removeMatchingTasks(url, list, realm);
    }

    static void runRemoveMatchingGroups(DownloadRealmStore store, String url, List list, List list1, Realm realm) {
        store.removeMatchingGroups(url, list, list1, realm);
    }
}

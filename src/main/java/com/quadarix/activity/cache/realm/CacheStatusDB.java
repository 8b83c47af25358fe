/*
 * Tracks download status per CachedImage with four integer states: idle, downloading, paused and
 * finished. Single records are looked up by imageId; group operations match every record sharing a
 * pid. Public methods use the default Realm and run each write synchronously through a small
 * Realm.Transaction class, which calls back into a static helper here that does the query and
 * update inside the transaction. init must run before getInstance.
 */
package com.quadarix.activity.cache.realm;

import android.text.TextUtils;

import com.quadarix.model.CachedImage;

import java.util.List;

import io.realm.Realm;

/**
 * Status values are stored on CachedImage through setPosition and queried through the "position"
 * field; the programme id is kept in localPath.
 */
public class CacheStatusDB {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FINISHED = 3;
    /**
     * Created only by init and never replaced afterwards.
     */
    private static CacheStatusDB instance;

    public CacheStatusDB() {
    }

    /**
     * Throws unless init has already run.
     */
    public static CacheStatusDB getInstance() {
        if (instance == null)
            throw new RuntimeException("CacheStatusDB must be initialized in Application");
        return instance;
    }

    /**
     * Has no effect on a second call; the first instance is kept.
     */
    public static void init() {
        if (instance == null)
            instance = new CacheStatusDB();
    }

    /**
     * Counts downloading records across all images and pids.
     */
    public int countDownloading() {
        return Realm.getDefaultInstance()
                .where(CachedImage.class)
                .equalTo("position", STATUS_DOWNLOADING)
                .findAll()
                .size();
    }

    /**
     * Returns the RealmResults of the default instance opened here.
     */
    public List<CachedImage> listDownloading() {
        return Realm.getDefaultInstance()
                .where(CachedImage.class)
                .equalTo("position", STATUS_DOWNLOADING)
                .findAll();
    }

    public void pauseByPid(final String pid) {
        Realm.getDefaultInstance().executeTransaction(PauseByPidTransaction.create(pid));
    }

    /**
     * Only downloading records move to paused. For example, for a pid with one downloading, one
     * idle and one finished record, only the first changes.
     */
    static void pauseTasksByPid(final String pid, Realm realm) {
        List<CachedImage> results = realm
                .where(CachedImage.class)
                .equalTo("localPath", pid).findAll();
        for (CachedImage e : results) {
            if (e.getPosition() == STATUS_DOWNLOADING) {
                e.setPosition(STATUS_PAUSED);
            }
        }
    }

    public void resetByPid(final String pid) {
        Realm.getDefaultInstance().executeTransaction(ResetByPidTransaction.create(pid));
    }

    /**
     * Only downloading records move back to idle; paused and finished records keep their state.
     */
    static void resetTasksByPid(final String pid, Realm realm) {
        List<CachedImage> results = realm
                .where(CachedImage.class)
                .equalTo("localPath", pid).findAll();
        for (CachedImage e : results) {
            if (e.getPosition() == STATUS_DOWNLOADING) {
                e.setPosition(STATUS_IDLE);
            }
        }
    }

    /**
     * Does nothing when imageId or localPath is empty; an empty remote URL is accepted.
     */
    public void toggleTask(final String imageId, final String remoteUrl, final String localPath) {
        if (TextUtils.isEmpty(imageId) || TextUtils.isEmpty(localPath))
            return;

        Realm.getDefaultInstance().executeTransaction(ToggleTaskTransaction.create(imageId, remoteUrl, localPath));
    }

    /**
     * Downloading becomes idle and idle becomes downloading, while paused and finished records
     * stay as they are. An unknown id creates a new downloading record holding the URL and pid.
     */
    static void toggleTaskInRealm(String imageId, String url, String local, Realm realm) {
        CachedImage image = realm.where(CachedImage.class).equalTo("imageId", imageId).findFirst();
        if (image != null) {
            if (image.getPosition() != STATUS_FINISHED && image.getPosition() != STATUS_PAUSED) {
                if (image.getPosition() == STATUS_DOWNLOADING)
                    //downloading -> idle
                    image.setPosition(STATUS_IDLE);
                else
                    //idle -> downloading
                    image.setPosition(STATUS_DOWNLOADING);
            }
        } else {
            //create new task
            CachedImage img = realm.createObject(CachedImage.class);
            img.setRemoteUrl(url);
            img.setImageId(imageId);
            img.setPosition(STATUS_DOWNLOADING);
            img.setLocalPath(local);
        }
    }

    /**
     * Only imageId is required here, unlike toggleTask, which also needs a local path.
     */
    public void startTask(final String imageId, final String remoteUrl, final String localPath) {
        if (TextUtils.isEmpty(imageId))
            return;

        Realm.getDefaultInstance().executeTransaction(StartTaskTransaction.create(imageId, remoteUrl, localPath));
    }

    /**
     * Idle and downloading records both end up downloading; paused and finished records stay as
     * they are. An unknown id is created as downloading.
     */
    static void startTaskInRealm(String imageId, String remoteUrl, String localPath, Realm realm) {
        CachedImage image = realm.where(CachedImage.class).equalTo("imageId", imageId).findFirst();
        if (image != null) {
            if (image.getPosition() != STATUS_PAUSED && image.getPosition() != STATUS_FINISHED) {
                image.setPosition(STATUS_DOWNLOADING);
            }
        } else {
            CachedImage img = realm.createObject(CachedImage.class);
            img.setRemoteUrl(remoteUrl);
            img.setImageId(imageId);
            img.setPosition(STATUS_DOWNLOADING);
            img.setLocalPath(localPath);
        }
    }

    /**
     * Ignores an empty id; the deletion itself is done by DeleteTaskTransaction.
     */
    public void removeTask(final String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        Realm.getDefaultInstance().executeTransaction(DeleteTaskTransaction.create(taskId));
    }

    /**
     * Marks the record finished from any state; an unknown id changes nothing.
     */
    static void finishTaskInRealm(final String taskid, Realm realm) {
        CachedImage image = realm.where(CachedImage.class).equalTo("imageId", taskid).findFirst();
        if (image != null) {
            image.setPosition(STATUS_FINISHED);
        }
    }

    /**
     * Ignores an empty id before running DeleteGroupTransaction.
     */
    public void deleteTask(final String taskid) {
        if (TextUtils.isEmpty(taskid)) {
            return;
        }

        Realm.getDefaultInstance().executeTransaction(DeleteGroupTransaction.create(taskid));
    }

    /**
     * Sets the record to idle from any state, finished included; an unknown id changes nothing.
     */
    static void resetTaskInRealm(final String taskid, Realm realm) {
        CachedImage image = realm.where(CachedImage.class).equalTo("imageId", taskid).findFirst();
        if (image != null) {
            image.setPosition(STATUS_IDLE);
        }
    }

    /**
     * True only when a record with this id exists and is currently downloading.
     */
    public boolean hasActiveTask(String taskId) {
        CachedImage image = Realm.getDefaultInstance().where(CachedImage.class)
                .equalTo("imageId", taskId)
                .equalTo("position", STATUS_DOWNLOADING)
                .findFirst();
        return image != null;
    }

    /**
     * The share title is matched against the image id.
     */
    public boolean isPaused(String shareTitle) {
        CachedImage image = Realm.getDefaultInstance().where(CachedImage.class)
                .equalTo("imageId", shareTitle)
                .equalTo("position", STATUS_PAUSED)
                .findFirst();
        return image != null;
    }

    /**
     * Matches the share title against imageId, as isPaused does.
     */
    public boolean isFinished(String shareTitle) {
        CachedImage image = Realm.getDefaultInstance().where(CachedImage.class)
                .equalTo("imageId", shareTitle)
                .equalTo("position", STATUS_FINISHED)
                .findFirst();
        return image != null;
    }
}

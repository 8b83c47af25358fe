/*
 * Success handler for the group save, bound to one DownloadInfo; after the commit it has the store
 * remove that task from CacheStatusDB.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class GroupSavedCallback implements Realm.Transaction.OnSuccess {
    private final DownloadInfo info;

    private GroupSavedCallback(DownloadInfo info) {
        this.info = info;
    }

    public static Realm.Transaction.OnSuccess of(DownloadInfo info) {
        return new GroupSavedCallback(info);
    }

    @Override
    public void onSuccess() {
        DownloadRealmStore.reportGroupSaved(info);
    }
}

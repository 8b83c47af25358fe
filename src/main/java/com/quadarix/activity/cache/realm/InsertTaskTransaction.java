/*
 * Realm write that inserts a new task row: it keeps one DownloadInfo and, when run, passes it with
 * the Realm to applyNewTask.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class InsertTaskTransaction implements Realm.Transaction {
    private final DownloadInfo info;

    private InsertTaskTransaction(DownloadInfo info) {
        this.info = info;
    }

    public static Realm.Transaction of(DownloadInfo info) {
        return new InsertTaskTransaction(info);
    }

    @Override
    public void execute(Realm realm) {
        DownloadRealmStore.applyNewTask(info, realm);
    }
}

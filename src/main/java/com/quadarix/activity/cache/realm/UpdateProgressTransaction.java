/*
 * Realm write for one progress update: it holds the DownloadInfo built by DatabaseManager and runs
 * applyProgress with it and the transaction's Realm.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class UpdateProgressTransaction implements Realm.Transaction {
    private final DownloadInfo info;

    private UpdateProgressTransaction(DownloadInfo info) {
        this.info = info;
    }

    public static Realm.Transaction of(DownloadInfo info) {
        return new UpdateProgressTransaction(info);
    }

    @Override
    public void execute(Realm realm) {
        DownloadRealmStore.applyProgress(info, realm);
    }
}

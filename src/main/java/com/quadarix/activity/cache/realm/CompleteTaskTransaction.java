/*
 * Realm write step that records a finished download: it holds one DownloadInfo and, when run,
 * passes it and the transaction's Realm to DownloadRealmStore.applyCompleted.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class CompleteTaskTransaction implements Realm.Transaction {
    private final DownloadInfo info;

    private CompleteTaskTransaction(DownloadInfo info) {
        this.info = info;
    }

    public static Realm.Transaction of(DownloadInfo info) {
        return new CompleteTaskTransaction(info);
    }

    @Override
    public void execute(Realm realm) {
        DownloadRealmStore.applyCompleted(info, realm);
    }
}

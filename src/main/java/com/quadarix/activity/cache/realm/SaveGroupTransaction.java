/*
 * Realm write that moves a task into its article group: it keeps one DownloadInfo and runs
 * applyGroup with it inside the transaction.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class SaveGroupTransaction implements Realm.Transaction {
    private final DownloadInfo info;

    private SaveGroupTransaction(DownloadInfo info) {
        this.info = info;
    }

    public static Realm.Transaction of(DownloadInfo info) {
        return new SaveGroupTransaction(info);
    }

    @Override
    public void execute(Realm realm) {
        DownloadRealmStore.applyGroup(info, realm);
    }
}

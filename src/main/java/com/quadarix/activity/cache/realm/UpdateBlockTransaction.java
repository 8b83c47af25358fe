/*
 * Realm transaction that hands one DownloadInfo to DownloadRealmStore.applyFailed inside the
 * transaction; create builds a new wrapper for each call.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class UpdateBlockTransaction implements Realm.Transaction {

    private final DownloadInfo block;

    private UpdateBlockTransaction(DownloadInfo block) {
        this.block = block;
    }

    public static Realm.Transaction create(DownloadInfo block) {
        return new UpdateBlockTransaction(block);
    }

    @Override
    public void execute(Realm realm) {
        DownloadRealmStore.applyFailed(block, realm);
    }
}

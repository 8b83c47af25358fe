/*
 * Realm transaction that hands one DownloadInfo to DownloadRealmStore.applyPaused inside the
 * transaction; create builds a new wrapper for each call.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class DeleteBlockTransaction implements Realm.Transaction {

    private final DownloadInfo block;

    private DeleteBlockTransaction(DownloadInfo block) {
        this.block = block;
    }

    public static Realm.Transaction create(DownloadInfo block) {
        return new DeleteBlockTransaction(block);
    }

    @Override
    public void execute(Realm realm) {
        DownloadRealmStore.applyPaused(block, realm);
    }
}

package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Transaction that marks the block as failed inside the given realm.
 */
final class UpdateBlockTransaction implements o.a_2 {

    private final DownloadInfo block;

    private UpdateBlockTransaction(DownloadInfo block) {
        this.block = block;
    }

    public static o.a_2 create(DownloadInfo block) {
        return new UpdateBlockTransaction(block);
    }

    @Override
    public void a(o realm) {
        DownloadRealmStore.applyFailed(block, realm);
    }
}

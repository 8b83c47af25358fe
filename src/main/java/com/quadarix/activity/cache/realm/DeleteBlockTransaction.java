package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Transaction that applies the paused state to the block.
 */
final class DeleteBlockTransaction implements o.a_2 {

    private final DownloadInfo block;

    private DeleteBlockTransaction(DownloadInfo block) {
        this.block = block;
    }

    public static o.a_2 create(DownloadInfo block) {
        return new DeleteBlockTransaction(block);
    }

    @Override
    public void a(o realm) {
        DownloadRealmStore.applyPaused(block, realm);
    }
}

package com.quadarix.activity.cache.realm;

import java.util.List;

import io.realm.o;

/**
 * Transaction that removes the stored tasks matching url and items. items is used as given.
 */
final class SaveBlocksTransaction implements o.a_2 {

    private final DownloadRealmStore store;
    private final String url;
    private final List items;

    /**
     * Private; create instances through create().
     */
    private SaveBlocksTransaction(DownloadRealmStore store, String url, List items) {
        this.store = store;
        this.url = url;
        this.items = items;
    }

    public static o.a_2 create(DownloadRealmStore store, String url, List items) {
        return new SaveBlocksTransaction(store, url, items);
    }

    @Override
    public void a(o realm) {
        store.removeMatchingTasks(url, items, realm);
    }
}

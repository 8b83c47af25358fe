/*
 * Realm transaction that, when executed, calls removeMatchingTasks on the given DownloadRealmStore
 * with the URL, the item list and the transaction's Realm. The raw-typed list is kept by
 * reference, so changes made to it before execution are seen.
 */
package com.quadarix.activity.cache.realm;

import java.util.List;

import io.realm.Realm;

final class SaveBlocksTransaction implements Realm.Transaction {

    private final DownloadRealmStore store;
    private final String url;
    private final List items;

    private SaveBlocksTransaction(DownloadRealmStore store, String url, List items) {
        this.store = store;
        this.url = url;
        this.items = items;
    }

    public static Realm.Transaction create(DownloadRealmStore store, String url, List items) {
        return new SaveBlocksTransaction(store, url, items);
    }

    @Override
    public void execute(Realm realm) {
        store.removeMatchingTasks(url, items, realm);
    }
}

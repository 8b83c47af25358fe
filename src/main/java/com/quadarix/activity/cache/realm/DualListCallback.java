/*
 * Packages a group removal as a Realm transaction. The factory captures the store, a key and two
 * lists, and execute passes them to removeMatchingGroups together with the transaction's Realm.
 */
package com.quadarix.activity.cache.realm;

import java.util.List;

import io.realm.Realm;

final class DualListCallback implements Realm.Transaction {
    private final DownloadRealmStore store;
    private final String key;
    private final List firstList;
    private final List secondList;

    private DualListCallback(final DownloadRealmStore store, final String key, final List firstList, final List secondList) {
        this.store = store;
        this.key = key;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    public static Realm.Transaction of(final DownloadRealmStore store, final String key, final List firstList, final List secondList) {
        return create(store, key, firstList, secondList);
    }

    private static Realm.Transaction create(final DownloadRealmStore store, final String key, final List firstList, final List secondList) {
        return new DualListCallback(store, key, firstList, secondList);
    }

    @Override
    public void execute(final Realm realm) {
        // Using the realm handed in keeps the removal inside the open write transaction, so it
        // commits or rolls back as one unit.
        this.store.removeMatchingGroups(this.key, this.firstList, this.secondList, realm);
    }
}

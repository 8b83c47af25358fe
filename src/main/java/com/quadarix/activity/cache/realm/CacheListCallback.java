/*
 * Wraps a segment removal as a Realm transaction. The factory captures the store, both keys and
 * the segment list, and execute hands them to removeSegments.
 */
package com.quadarix.activity.cache.realm;

import java.util.List;

import io.realm.Realm;

final class CacheListCallback implements Realm.Transaction {
    private final DownloadRealmStore store;
    private final String key;
    private final String subKey;
    private final List segments;

    private CacheListCallback(final DownloadRealmStore store, final String key, final String subKey, final List segments) {
        this.store = store;
        this.key = key;
        this.subKey = subKey;
        this.segments = segments;
    }

    public static Realm.Transaction of(final DownloadRealmStore store, final String key, final String subKey, final List segments) {
        return create(store, key, subKey, segments);
    }

    private static Realm.Transaction create(final DownloadRealmStore store, final String key, final String subKey, final List segments) {
        return new CacheListCallback(store, key, subKey, segments);
    }

    @Override
    public void execute(final Realm realm) {
        // The realm passed in holds the open write transaction, so the store's deletions commit or
        // roll back together with it.
        this.store.removeSegments(this.key, this.subKey, this.segments, realm);
    }
}

/*
 * Stateless Realm transaction error handler shared through one static instance; it forwards every
 * failure to DownloadRealmStore.ignoreSegmentDeleteError and takes no other action.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class IgnoreSegmentDeleteError implements Realm.Transaction.OnError {
    private static final Realm.Transaction.OnError INSTANCE = new IgnoreSegmentDeleteError();

    private IgnoreSegmentDeleteError() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(final Throwable error) {
        DownloadRealmStore.ignoreSegmentDeleteError(error);
    }
}

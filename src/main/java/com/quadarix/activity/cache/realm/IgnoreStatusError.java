/*
 * Stateless Realm transaction error handler kept as one shared static instance; each failure goes
 * to DownloadRealmStore.ignoreStatusError and nothing more.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class IgnoreStatusError implements Realm.Transaction.OnError {
    private static final Realm.Transaction.OnError INSTANCE = new IgnoreStatusError();

    private IgnoreStatusError() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(final Throwable error) {
        DownloadRealmStore.ignoreStatusError(error);
    }
}

/*
 * Stateless Realm transaction error handler shared through one static instance; it passes each
 * failure to DownloadRealmStore.ignoreCompleteError and does nothing else.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class IgnoreCompleteError implements Realm.Transaction.OnError {
    private static final Realm.Transaction.OnError INSTANCE = new IgnoreCompleteError();

    private IgnoreCompleteError() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(final Throwable error) {
        DownloadRealmStore.ignoreCompleteError(error);
    }
}

/*
 * Stateless Realm transaction error handler kept as one static instance; every failure is
 * forwarded to DownloadRealmStore.ignoreFieldError and nothing else happens.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class IgnoreFieldError implements Realm.Transaction.OnError {
    private static final Realm.Transaction.OnError INSTANCE = new IgnoreFieldError();

    private IgnoreFieldError() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(final Throwable error) {
        DownloadRealmStore.ignoreFieldError(error);
    }
}

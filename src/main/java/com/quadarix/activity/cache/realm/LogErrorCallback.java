/*
 * A single shared, stateless error callback for Realm transactions that passes the thrown error to
 * DownloadRealmStore.ignoreGroupDeleteError.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class LogErrorCallback implements Realm.Transaction.OnError {
    private static final LogErrorCallback INSTANCE = new LogErrorCallback();

    private LogErrorCallback() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable e) {
        DownloadRealmStore.ignoreGroupDeleteError(e);
    }
}

/*
 * A single shared, stateless error callback for Realm transactions that passes the thrown error to
 * DownloadRealmStore.ignoreTaskDeleteError.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class LogSaveErrorCallback implements Realm.Transaction.OnError {
    private static final LogSaveErrorCallback INSTANCE = new LogSaveErrorCallback();

    private LogSaveErrorCallback() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable e) {
        DownloadRealmStore.ignoreTaskDeleteError(e);
    }
}

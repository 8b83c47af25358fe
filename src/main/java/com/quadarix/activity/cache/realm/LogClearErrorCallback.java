/*
 * A single shared, stateless error callback for Realm transactions that passes the thrown error to
 * DownloadRealmStore.ignorePausedError.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class LogClearErrorCallback implements Realm.Transaction.OnError {
    private static final LogClearErrorCallback INSTANCE = new LogClearErrorCallback();

    private LogClearErrorCallback() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable e) {
        DownloadRealmStore.ignorePausedError(e);
    }
}

/*
 * A single shared, stateless error callback for Realm transactions that passes the thrown error to
 * DownloadRealmStore.ignoreFailError.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class LogResetErrorCallback implements Realm.Transaction.OnError {
    private static final LogResetErrorCallback INSTANCE = new LogResetErrorCallback();

    private LogResetErrorCallback() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable e) {
        DownloadRealmStore.ignoreFailError(e);
    }
}

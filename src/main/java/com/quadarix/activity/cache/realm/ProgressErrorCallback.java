/*
 * Single-instance error handler for progress writes; the Throwable goes to ignoreProgressError, an
 * empty method, so failed progress updates are dropped.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class ProgressErrorCallback implements Realm.Transaction.OnError {
    private ProgressErrorCallback() {
    }

    private static final ProgressErrorCallback INSTANCE = new ProgressErrorCallback();

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable throwable) {
        DownloadRealmStore.ignoreProgressError(throwable);
    }
}

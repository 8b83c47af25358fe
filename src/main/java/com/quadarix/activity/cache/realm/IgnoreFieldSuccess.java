/*
 * Stateless Realm transaction success handler kept as one static instance; each commit only calls
 * DownloadRealmStore.ignoreFieldSuccess, reporting to no caller.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class IgnoreFieldSuccess implements Realm.Transaction.OnSuccess {
    private static final Realm.Transaction.OnSuccess INSTANCE = new IgnoreFieldSuccess();

    private IgnoreFieldSuccess() {
    }

    public static Realm.Transaction.OnSuccess getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess() {
        DownloadRealmStore.ignoreFieldSuccess();
    }
}

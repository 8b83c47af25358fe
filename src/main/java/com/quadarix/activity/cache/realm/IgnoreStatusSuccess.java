/*
 * Stateless Realm transaction success handler shared through one static instance; each commit only
 * calls DownloadRealmStore.ignoreStatusSuccess, with no caller notified.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class IgnoreStatusSuccess implements Realm.Transaction.OnSuccess {
    private static final Realm.Transaction.OnSuccess INSTANCE = new IgnoreStatusSuccess();

    private IgnoreStatusSuccess() {
    }

    public static Realm.Transaction.OnSuccess getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess() {
        DownloadRealmStore.ignoreStatusSuccess();
    }
}

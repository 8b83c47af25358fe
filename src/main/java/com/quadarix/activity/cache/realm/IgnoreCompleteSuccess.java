/*
 * Stateless Realm transaction success handler shared through one static instance; each commit just
 * calls DownloadRealmStore.ignoreCompleteSuccess, with no caller to notify.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class IgnoreCompleteSuccess implements Realm.Transaction.OnSuccess {
    private static final Realm.Transaction.OnSuccess INSTANCE = new IgnoreCompleteSuccess();

    private IgnoreCompleteSuccess() {
    }

    public static Realm.Transaction.OnSuccess getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess() {
        DownloadRealmStore.ignoreCompleteSuccess();
    }
}

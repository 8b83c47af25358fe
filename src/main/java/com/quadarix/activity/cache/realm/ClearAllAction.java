/*
 * A single shared, stateless success callback for Realm transactions that forwards the success to
 * DownloadRealmStore.ignorePausedSuccess.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class ClearAllAction implements Realm.Transaction.OnSuccess {
    private static final ClearAllAction INSTANCE = new ClearAllAction();

    private ClearAllAction() {
    }

    public static Realm.Transaction.OnSuccess getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess() {
        DownloadRealmStore.ignorePausedSuccess();
    }
}

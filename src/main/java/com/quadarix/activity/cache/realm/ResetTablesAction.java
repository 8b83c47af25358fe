/*
 * A single shared, stateless success callback for Realm transactions that forwards the success to
 * DownloadRealmStore.ignoreFailSuccess.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class ResetTablesAction implements Realm.Transaction.OnSuccess {
    private static final ResetTablesAction INSTANCE = new ResetTablesAction();

    private ResetTablesAction() {
    }

    public static Realm.Transaction.OnSuccess getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess() {
        DownloadRealmStore.ignoreFailSuccess();
    }
}

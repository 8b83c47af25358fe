package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Shared success callback for the failed-state update.
 */
final class ResetTablesAction implements o.a_2.c_2 {
    private static final ResetTablesAction INSTANCE = new ResetTablesAction();

    private ResetTablesAction() {
    }

    public static o.a_2.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a() {
        DownloadRealmStore.ignoreFailSuccess();
    }
}

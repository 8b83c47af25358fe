package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Shared success callback for the paused-state update.
 */
final class ClearAllAction implements o.a_2.c_2 {
    private static final ClearAllAction INSTANCE = new ClearAllAction();

    private ClearAllAction() {
    }

    public static o.a_2.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a() {
        DownloadRealmStore.ignorePausedSuccess();
    }
}

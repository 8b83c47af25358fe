package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Shared error callback for the failed-state update.
 */
final class LogResetErrorCallback implements o.a_2.b_2 {
    private static final LogResetErrorCallback INSTANCE = new LogResetErrorCallback();

    private LogResetErrorCallback() {
    }

    public static o.a_2.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Throwable e) {
        DownloadRealmStore.ignoreFailError(e);
    }
}

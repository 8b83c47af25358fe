package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Stateless shared error callback; it passes group-delete failures to the store's handler.
 */
final class LogErrorCallback implements o.a_2.b_2 {
    private static final LogErrorCallback INSTANCE = new LogErrorCallback();

    private LogErrorCallback() {
    }

    public static o.a_2.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Throwable e) {
        DownloadRealmStore.ignoreGroupDeleteError(e);
    }
}

package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Shared error callback for task deletion; it passes the error to the store.
 */
final class LogSaveErrorCallback implements o.a_2.b_2 {
    private static final LogSaveErrorCallback INSTANCE = new LogSaveErrorCallback();

    private LogSaveErrorCallback() {
    }

    public static o.a_2.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Throwable e) {
        DownloadRealmStore.ignoreTaskDeleteError(e);
    }
}

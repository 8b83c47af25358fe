package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Shared error callback for the paused-state update.
 */
final class LogClearErrorCallback implements o.a_2.b_2 {
    private static final LogClearErrorCallback INSTANCE = new LogClearErrorCallback();

    private LogClearErrorCallback() {
    }

    public static o.a_2.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Throwable e) {
        DownloadRealmStore.ignorePausedError(e);
    }
}

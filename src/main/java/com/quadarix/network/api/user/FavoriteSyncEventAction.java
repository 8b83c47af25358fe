package com.quadarix.network.api.user;

import okhttp3.ac;

/**
 * Posts the history-sync event after a single upload; also runs after a swallowed error.
 */
final class FavoriteSyncEventAction implements rx.c.c_2 {
    private static final FavoriteSyncEventAction INSTANCE = new FavoriteSyncEventAction();

    private FavoriteSyncEventAction() {}

    public static rx.c.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.postHistorySyncEvent((ac) o);
    }
}

package com.quadarix.network.api.user;

import okhttp3.ac;

/**
 * Clears local play history after a batch sync emits, including after a swallowed error.
 */
final class HistoryClearAction implements rx.c.c_2 {
    private static final HistoryClearAction INSTANCE = new HistoryClearAction();

    private HistoryClearAction() {}

    public static rx.c.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        UserDataApi.clearLocalHistory((ac) o);
    }
}

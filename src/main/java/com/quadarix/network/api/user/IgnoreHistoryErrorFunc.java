package com.quadarix.network.api.user;

/**
 * Maps a batch-add history error to a null body so the chain completes.
 */
final class IgnoreHistoryErrorFunc implements rx.c.o {
    private static final IgnoreHistoryErrorFunc INSTANCE = new IgnoreHistoryErrorFunc();

    private IgnoreHistoryErrorFunc() {}

    public static rx.c.o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return UserDataApi.ignoreHistoryError((Throwable) o);
    }
}

package com.quadarix.network.api.user;

/**
 * Swallows remove-video errors by mapping them to null, so nothing is delivered to onError.
 */
final class IgnoreRemoveVideoErrorFunc implements rx.c.o {
    private static final IgnoreRemoveVideoErrorFunc INSTANCE = new IgnoreRemoveVideoErrorFunc();

    private IgnoreRemoveVideoErrorFunc() {}

    public static rx.c.o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return UserDataApi.ignoreRemoveVideoError((Throwable) o);
    }
}

/*
 * Singleton onErrorReturn function for addFavoriteVideo. It turns an error into the null from
 * ignoreAddVideoError, so the bare subscribe sees no failure.
 */
package com.quadarix.network.api.user;

final class IgnoreAddVideoErrorFunc implements rx.functions.Func1 {
    private static final IgnoreAddVideoErrorFunc INSTANCE = new IgnoreAddVideoErrorFunc();

    private IgnoreAddVideoErrorFunc() {}

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return UserDataApi.ignoreAddVideoError((Throwable) o);
    }
}

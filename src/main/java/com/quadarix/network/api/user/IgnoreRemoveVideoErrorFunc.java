/*
 * Singleton onErrorReturn function for removeFavoriteVideo. It turns an error into the null from
 * ignoreRemoveVideoError, so deletion failures are never reported.
 */
package com.quadarix.network.api.user;

final class IgnoreRemoveVideoErrorFunc implements rx.functions.Func1 {
    private static final IgnoreRemoveVideoErrorFunc INSTANCE = new IgnoreRemoveVideoErrorFunc();

    private IgnoreRemoveVideoErrorFunc() {}

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return UserDataApi.ignoreRemoveVideoError((Throwable) o);
    }
}

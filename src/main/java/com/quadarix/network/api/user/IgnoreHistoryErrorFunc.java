/*
 * Singleton onErrorReturn function for uploadHistory. It turns an upload error into a null
 * emission, so the sync event is still posted.
 */
package com.quadarix.network.api.user;

final class IgnoreHistoryErrorFunc implements rx.functions.Func1 {
    private static final IgnoreHistoryErrorFunc INSTANCE = new IgnoreHistoryErrorFunc();

    private IgnoreHistoryErrorFunc() {}

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return UserDataApi.ignoreHistoryError((Throwable) o);
    }
}

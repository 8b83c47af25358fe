/*
 * Singleton onErrorReturn function for syncHistory. It maps an upload error to null, which makes
 * clearLocalHistory keep the stored history.
 */
package com.quadarix.network.api.user;

final class IgnoreBatchHistoryErrorFunc implements rx.functions.Func1 {
    private static final IgnoreBatchHistoryErrorFunc INSTANCE = new IgnoreBatchHistoryErrorFunc();

    private IgnoreBatchHistoryErrorFunc() {}

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return UserDataApi.ignoreBatchHistoryError((Throwable) o);
    }
}

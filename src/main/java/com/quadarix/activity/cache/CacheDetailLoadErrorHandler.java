/*
 * Stateless Realm error callback, kept as one shared instance, that hands a failed transaction's
 * Throwable to the static CacheDetailActivity.onUnselectError.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

final class CacheDetailLoadErrorHandler implements Realm.Transaction.OnError {
    private static final CacheDetailLoadErrorHandler INSTANCE = new CacheDetailLoadErrorHandler();

    private CacheDetailLoadErrorHandler() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable throwable) {

        CacheDetailActivity.onUnselectError(throwable);
    }
}

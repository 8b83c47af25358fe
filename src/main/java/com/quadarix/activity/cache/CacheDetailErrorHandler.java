/*
 * Stateless Realm error callback, shared as a single instance, that hands any failed transaction's
 * Throwable to the static CacheDetailActivity.onSelectError.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

final class CacheDetailErrorHandler implements Realm.Transaction.OnError {
    private static final CacheDetailErrorHandler INSTANCE = new CacheDetailErrorHandler();

    private CacheDetailErrorHandler() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable throwable) {

        CacheDetailActivity.onSelectError(throwable);
    }
}

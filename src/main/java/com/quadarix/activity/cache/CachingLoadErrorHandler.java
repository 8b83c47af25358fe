/*
 * Stateless Realm error callback, shared as one instance, that gives a failed transaction's
 * Throwable to the static CachingActivity.onUncheckError.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

final class CachingLoadErrorHandler implements Realm.Transaction.OnError {
    private static final CachingLoadErrorHandler INSTANCE = new CachingLoadErrorHandler();

    private CachingLoadErrorHandler() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable throwable) {
        CachingActivity.onUncheckError(throwable);
    }
}

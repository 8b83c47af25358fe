/*
 * Stateless, single-instance Realm error callback that passes any transaction failure to the
 * static CachingActivity.onCheckError.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

final class CachingErrorHandler implements Realm.Transaction.OnError {
    private static final CachingErrorHandler INSTANCE = new CachingErrorHandler();

    private CachingErrorHandler() {
    }

    public static Realm.Transaction.OnError getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(Throwable throwable) {
        CachingActivity.onCheckError(throwable);
    }
}

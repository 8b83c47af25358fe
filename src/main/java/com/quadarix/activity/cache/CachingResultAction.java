/*
 * Stateless transaction body, shared as one instance, that runs CachingActivity.checkAllInRealm
 * against the Realm of the current transaction.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

final class CachingResultAction implements Realm.Transaction {
    private static final CachingResultAction INSTANCE = new CachingResultAction();

    private CachingResultAction() {
    }

    public static Realm.Transaction getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Realm realm) {

        CachingActivity.checkAllInRealm(realm);
    }
}

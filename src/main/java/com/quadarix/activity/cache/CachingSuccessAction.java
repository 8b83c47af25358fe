/*
 * Stateless transaction body, shared as one instance, that runs CachingActivity.uncheckAllInRealm
 * against the transaction's Realm.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

final class CachingSuccessAction implements Realm.Transaction {
    private static final CachingSuccessAction INSTANCE = new CachingSuccessAction();

    private CachingSuccessAction() {
    }

    public static Realm.Transaction getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Realm realm) {
        CachingActivity.uncheckAllInRealm(realm);
    }
}

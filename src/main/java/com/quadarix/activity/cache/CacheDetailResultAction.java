package com.quadarix.activity.cache;

import io.realm.Realm;

/**
 * Realm transaction that runs CacheDetailActivity.setAllSelected inside the write, using the realm
 * instance Realm passes in.
 */
final class CacheDetailResultAction implements Realm.Transaction {
    private final CacheDetailActivity activity;

    private CacheDetailResultAction(CacheDetailActivity activity) {
        this.activity = activity;
    }

    public static Realm.Transaction create(CacheDetailActivity activity) {
        return new CacheDetailResultAction(activity);
    }

    @Override
    public void execute(Realm realm) {
        activity.setAllSelected(realm);
    }
}

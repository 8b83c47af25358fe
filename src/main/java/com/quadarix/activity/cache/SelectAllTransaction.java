/*
 * Wraps the activity's select-all step as a Realm write. When passed to executeTransaction, Realm
 * opens the write, calls execute, and commits, or cancels if the step throws.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

/**
 * Realm transaction that runs CacheDetailActivity.setAllSelected inside the write, using the realm
 * instance Realm passes in.
 */
final class SelectAllTransaction implements Realm.Transaction {
    private final CacheDetailActivity activity;

    private SelectAllTransaction(CacheDetailActivity activity) {
        this.activity = activity;
    }

    public static Realm.Transaction create(CacheDetailActivity activity) {
        return new SelectAllTransaction(activity);
    }

    @Override
    public void execute(Realm realm) {
        // The realm passed in is the one inside the open write, so changes made through it commit
        // together.
        activity.setAllSelected(realm);
    }
}

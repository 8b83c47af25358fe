/*
 * Realm success callback that holds a CacheDetailActivity and calls its onSelectAllDone() after
 * the async transaction it was given to has committed.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

final class CacheDetailCompleteAction implements Realm.Transaction.OnSuccess {
    private final CacheDetailActivity activity;

    private CacheDetailCompleteAction(CacheDetailActivity activity) {
        this.activity = activity;
    }

    public static Realm.Transaction.OnSuccess create(CacheDetailActivity activity) {
        return new CacheDetailCompleteAction(activity);
    }

    @Override
    public void onSuccess() {
        activity.onSelectAllDone();
    }
}

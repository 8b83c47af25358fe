/*
 * Realm success callback that holds a CachingActivity and, after the transaction commits, calls
 * the activity's onSelectAll().
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

final class CachingCompleteAction implements Realm.Transaction.OnSuccess {
    private final CachingActivity activity;

    private CachingCompleteAction(CachingActivity activity) {
        this.activity = activity;
    }

    public static Realm.Transaction.OnSuccess create(CachingActivity activity) {
        return new CachingCompleteAction(activity);
    }

    @Override
    public void onSuccess() {

        activity.onSelectAll();
    }
}

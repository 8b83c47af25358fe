/*
 * Holds a strong reference to one CachingActivity for as long as Realm keeps this callback, and
 * calls into it only after the async transaction has committed.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

/**
 * Success callback that calls onUnselectAllDone on the activity.
 */
final class CachingFinishAction implements Realm.Transaction.OnSuccess {
    private final CachingActivity activity;

    private CachingFinishAction(CachingActivity activity) {
        this.activity = activity;
    }

    public static Realm.Transaction.OnSuccess create(CachingActivity activity) {
        return new CachingFinishAction(activity);
    }

    @Override
    public void onSuccess() {
        activity.onUnselectAllDone();
    }
}

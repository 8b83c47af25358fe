package com.quadarix.activity.cache;

import com.quadarix.activity.cache.realm.CompletionCallback;

/**
 * CompletionCallback that reports a finished delete to CachingActivity.onDeleteSuccess, even
 * though the class name says start.
 */
final class CachingStartAction implements CompletionCallback {
    private final CachingActivity activity;

    private CachingStartAction(CachingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {

        activity.onDeleteSuccess();
    }

    public static CompletionCallback create(CachingActivity activity) {
        return new CachingStartAction(activity);
    }
}

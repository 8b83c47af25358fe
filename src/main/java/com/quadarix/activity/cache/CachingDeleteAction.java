/*
 * Adapts the callback interface to the cache screen, calling back into the activity once a delete
 * completes. Instances come only from create.
 */
package com.quadarix.activity.cache;

import com.quadarix.activity.cache.realm.CompletionCallback;

/**
 * CompletionCallback that reports a finished delete to CachingActivity.onDeleteSuccess.
 */
final class CachingDeleteAction implements CompletionCallback {
    /**
     * Held strongly from creation until the callback itself is dropped.
     */
    private final CachingActivity activity;

    private CachingDeleteAction(CachingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {

        activity.onDeleteSuccess();
    }

    /**
     * Returns the interface type, so callers cannot depend on this class.
     */
    public static CompletionCallback create(CachingActivity activity) {
        return new CachingDeleteAction(activity);
    }
}

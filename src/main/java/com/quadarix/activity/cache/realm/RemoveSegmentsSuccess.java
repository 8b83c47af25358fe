/*
 * Realm success handler that tells the CompletionCallback bound at creation that the segment
 * removal finished. A new instance is made per call because each carries its own callback.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class RemoveSegmentsSuccess implements Realm.Transaction.OnSuccess {
    private final CompletionCallback callback;

    private RemoveSegmentsSuccess(final CompletionCallback callback) {
        this.callback = callback;
    }

    public static Realm.Transaction.OnSuccess of(final CompletionCallback callback) {
        return create(callback);
    }

    private static Realm.Transaction.OnSuccess create(final CompletionCallback callback) {
        return new RemoveSegmentsSuccess(callback);
    }

    @Override
    public void onSuccess() {
        // Runs only after a successful commit, so the callback fires once the segments are gone.
        this.callback.onComplete();
    }
}

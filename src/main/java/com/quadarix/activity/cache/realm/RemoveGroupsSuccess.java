/*
 * Realm success handler that forwards completion to the CompletionCallback given at creation.
 * Because the callback differs per caller, each transaction gets its own instance rather than a
 * shared one.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class RemoveGroupsSuccess implements Realm.Transaction.OnSuccess {
    private final CompletionCallback callback;

    private RemoveGroupsSuccess(final CompletionCallback callback) {
        this.callback = callback;
    }

    public static Realm.Transaction.OnSuccess of(final CompletionCallback callback) {
        return create(callback);
    }

    private static Realm.Transaction.OnSuccess create(final CompletionCallback callback) {
        return new RemoveGroupsSuccess(callback);
    }

    @Override
    public void onSuccess() {
        // Runs only after the transaction has committed, so the callback sees the groups already
        // removed.
        this.callback.onComplete();
    }
}

/*
 * Success callback that calls onComplete on the CompletionCallback given to create once its Realm
 * transaction succeeds; the target is not null-checked.
 */
package com.quadarix.activity.cache.realm;

import io.realm.Realm;

final class FlushTransaction implements Realm.Transaction.OnSuccess {

    private final CompletionCallback target;

    private FlushTransaction(CompletionCallback target) {
        this.target = target;
    }

    public static Realm.Transaction.OnSuccess create(CompletionCallback target) {
        return new FlushTransaction(target);
    }

    @Override
    public void onSuccess() {
        target.onComplete();
    }
}

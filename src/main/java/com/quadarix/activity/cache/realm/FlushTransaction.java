package com.quadarix.activity.cache.realm;

import io.realm.o;

/**
 * Success callback that forwards completion to the given target.
 */
final class FlushTransaction implements o.a_2.c_2 {

    private final CompletionCallback target;

    private FlushTransaction(CompletionCallback target) {
        this.target = target;
    }

    public static o.a_2.c_2 create(CompletionCallback target) {
        return new FlushTransaction(target);
    }

    @Override
    public void a() {
        target.onComplete();
    }
}

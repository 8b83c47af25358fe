/*
 * A Handler subclass that keeps only a weak reference to its owner, so queued messages don't keep
 * the owner alive; getOwner returns null once the owner is collected.
 */
package com.belravex.player.control;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler on the current thread's looper that holds its owner weakly.
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        this.owner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}

/*
 * Completion hook passed to the store's asynchronous delete methods.
 */
package com.quadarix.activity.cache.realm;

public interface CompletionCallback {
    void onComplete();
}

/*
 * Adapts the Realm-layer CompletionCallback to CacheDetailActivity: onComplete calls
 * onDeleteSuccess on the activity given to create. The private constructor makes create the only
 * way to build one.
 */
package com.quadarix.activity.cache;

import com.quadarix.activity.cache.realm.CompletionCallback;

final class CacheDetailFinishCallback implements CompletionCallback {
  private final CacheDetailActivity activity;

  private CacheDetailFinishCallback(CacheDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onComplete() {
    activity.onDeleteSuccess();
  }

  public static CompletionCallback create(CacheDetailActivity activity) {
    return new CacheDetailFinishCallback(activity);
  }
}

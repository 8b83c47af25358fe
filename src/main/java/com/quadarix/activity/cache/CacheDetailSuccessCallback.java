/*
 * Realm OnSuccess callback for an asynchronous transaction: on success it calls onUnselectAllDone
 * on the CacheDetailActivity given to create. Realm delivers it on the thread that started the
 * transaction.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

final class CacheDetailSuccessCallback implements Realm.Transaction.OnSuccess {
  private final CacheDetailActivity activity;

  private CacheDetailSuccessCallback(CacheDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess() {
    activity.onUnselectAllDone();
  }

  public static Realm.Transaction.OnSuccess create(CacheDetailActivity activity) {
    return new CacheDetailSuccessCallback(activity);
  }
}

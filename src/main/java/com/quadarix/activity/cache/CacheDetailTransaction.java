package com.quadarix.activity.cache;

import io.realm.Realm;

/**
 * Realm transaction whose body is CacheDetailActivity.access$1700, run on the Realm passed in by
 * the caller.
 */
final class CacheDetailTransaction implements Realm.Transaction {
  private final CacheDetailActivity activity;

  private CacheDetailTransaction(CacheDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void execute(Realm realm) {
    activity.setAllUnselected(realm);
  }

  public static Realm.Transaction create(CacheDetailActivity activity) {
    return new CacheDetailTransaction(activity);
  }
}

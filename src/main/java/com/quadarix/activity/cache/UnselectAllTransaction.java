/*
 * Mirror of the select-all transaction: the activity's unselect-all step runs inside one Realm
 * write, so it commits all at once or not at all.
 */
package com.quadarix.activity.cache;

import io.realm.Realm;

/**
 * Realm transaction whose body is CacheDetailActivity.setAllUnselected, run on the Realm passed in
 * by the caller.
 */
final class UnselectAllTransaction implements Realm.Transaction {
  private final CacheDetailActivity activity;

  private UnselectAllTransaction(CacheDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void execute(Realm realm) {
    // Uses the realm handed in by Realm rather than one of its own, so the writes fall inside this
    // transaction.
    activity.setAllUnselected(realm);
  }

  public static Realm.Transaction create(CacheDetailActivity activity) {
    return new UnselectAllTransaction(activity);
  }
}

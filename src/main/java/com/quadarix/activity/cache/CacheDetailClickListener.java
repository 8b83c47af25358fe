/*
 * Holds one CacheDetailActivity and forwards each click, together with the clicked View, to that
 * activity. Instances come only from create because the constructor is private.
 */
package com.quadarix.activity.cache;

import android.view.View;

/**
 * Toolbar click listener that passes the click to CacheDetailActivity.onActionButtonClick.
 */
final class CacheDetailClickListener implements View.OnClickListener {
  private final CacheDetailActivity activity;

  private CacheDetailClickListener(CacheDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onActionButtonClick(v);
  }

  public static View.OnClickListener create(CacheDetailActivity activity) {
    return new CacheDetailClickListener(activity);
  }
}

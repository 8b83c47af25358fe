/*
 * Supplies the ButterKnife binder for CacheDetailHolder. Each bind call creates a
 * CacheDetailHolderUnbinder, whose constructor fills the holder's view fields right away.
 */
package com.quadarix.activity.cache.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CacheDetailAdapter$CacheDetailHolder_ViewBinder implements ViewBinder<CacheDetailAdapter.CacheDetailHolder> {
  @Override
  public Unbinder bind(Finder finder, CacheDetailAdapter.CacheDetailHolder target, Object source) {
    return new CacheDetailHolderUnbinder<>(target, finder, source);
  }
}

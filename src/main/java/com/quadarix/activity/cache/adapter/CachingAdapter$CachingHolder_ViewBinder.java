/*
 * Supplies the ButterKnife binder for CachingHolder. Each bind builds a CachingHolderUnbinder,
 * which looks up all six row views at once.
 */
package com.quadarix.activity.cache.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CachingAdapter$CachingHolder_ViewBinder implements ViewBinder<CachingAdapter.CachingHolder> {
  @Override
  public Unbinder bind(Finder finder, CachingAdapter.CachingHolder target, Object source) {
    return new CachingHolderUnbinder<>(target, finder, source);
  }
}

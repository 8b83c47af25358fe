/*
 * Supplies the ButterKnife binder for CachedHolder, creating a CachedHolderUnbinder that fills the
 * holder's four view fields in its constructor.
 */
package com.quadarix.activity.cache.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CachedAdapter$CachedHolder_ViewBinder implements ViewBinder<CachedAdapter.CachedHolder> {
  @Override
  public Unbinder bind(Finder finder, CachedAdapter.CachedHolder target, Object source) {
    return new CachedHolderUnbinder<>(target, finder, source);
  }
}

/*
 * Connects ButterKnife to CacheResolutionDialogTv: bind forwards its finder, target and source to
 * createUnbinder, which passes them to a new CacheResolutionDialogTvUnbinder in the order target,
 * finder, source.
 */
package com.quadarix.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CacheResolutionDialogTv_ViewBinder implements ViewBinder<CacheResolutionDialogTv> {
  @Override
  public Unbinder bind(Finder finder, CacheResolutionDialogTv target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, CacheResolutionDialogTv target,
      Object source) {
    return new CacheResolutionDialogTvUnbinder<>(target, finder, source);
  }
}

/*
 * Entry point ButterKnife uses to bind FavoriteActivity. It returns the FavoriteActivityBinding,
 * which later serves as the Unbinder.
 */
package com.quadarix.activity.favorite;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FavoriteActivity_ViewBinder implements ViewBinder<FavoriteActivity> {
  @Override
  public Unbinder bind(final Finder finder, final FavoriteActivity target, Object source) {
    return new FavoriteActivityBinding<>(target, finder, source);
  }
}

/*
 * ButterKnife binder for LocalPlayerActivity: bind forwards to bindActivity, which returns a
 * LocalPlayerActivityUnbinder that does all view lookups and click wiring in its constructor.
 */
package com.quadarix.player;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LocalPlayerActivity_ViewBinder implements ViewBinder<LocalPlayerActivity> {
  @Override
  public Unbinder bind(Finder finder, LocalPlayerActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, LocalPlayerActivity target, Object source) {
    return new LocalPlayerActivityUnbinder<>(target, finder, source);
  }
}

/*
 * Connects TvToolActivity to its views. bind delegates to bindActivity, which wraps the target,
 * finder and source in a new TvToolActivityBinding and returns it as the Unbinder.
 */
package com.quadarix.activity.tool;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TvToolActivity_ViewBinder implements ViewBinder<TvToolActivity> {
  @Override
  public Unbinder bind(Finder finder, TvToolActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, TvToolActivity target, Object source) {
    return new TvToolActivityBinding<>(target, finder, source);
  }
}

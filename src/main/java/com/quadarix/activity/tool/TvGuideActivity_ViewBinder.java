/*
 * Connects TvGuideActivity to its views. bind delegates to bindActivity, which wraps the target,
 * finder and source in a new TvGuideActivityBinding and returns it as the Unbinder.
 */
package com.quadarix.activity.tool;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TvGuideActivity_ViewBinder implements ViewBinder<TvGuideActivity> {
  @Override
  public Unbinder bind(Finder finder, TvGuideActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, TvGuideActivity target, Object source) {
    return new TvGuideActivityBinding<>(target, finder, source);
  }
}

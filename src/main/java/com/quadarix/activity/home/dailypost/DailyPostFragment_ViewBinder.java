/*
 * Casts the target to DailyPostFragment and returns a new unbinder, whose constructor already
 * assigns the fragment's list view. A target of any other type fails with ClassCastException.
 */
package com.quadarix.activity.home.dailypost;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DailyPostFragment_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target,
      Object source) {
    return createUnbinder(finder, (DailyPostFragment) target, source);
  }

  public Unbinder createUnbinder(Finder finder, final DailyPostFragment target,
      Object source) {
    return new DailyPostFragmentUnbinder<>(target, finder, source);
  }
}

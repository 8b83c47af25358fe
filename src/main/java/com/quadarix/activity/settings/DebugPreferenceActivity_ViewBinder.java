/*
 * ButterKnife entry point for the debug screen: it casts the target to DebugPreferenceActivity and
 * returns a new DebugPreferenceActivityBinder as its Unbinder.
 */
package com.quadarix.activity.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DebugPreferenceActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    // A target of any other type fails here with ClassCastException.
    return bindActivity(finder, (DebugPreferenceActivity) target, source);
  }

  @SuppressWarnings("unchecked")
  public Unbinder bindActivity(Finder finder, DebugPreferenceActivity target,
      Object source) {
    return new DebugPreferenceActivityBinder<>(target, finder, source);
  }
}

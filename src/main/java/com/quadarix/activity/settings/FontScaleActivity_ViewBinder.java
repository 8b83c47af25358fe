/*
 * ButterKnife entry point for the font screen; it casts the target to FontScaleActivity and
 * returns a new FontScaleActivityBinder as its Unbinder.
 */
package com.quadarix.activity.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FontScaleActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindActivity(finder, (FontScaleActivity) target, source);
  }

  @SuppressWarnings("unchecked")
  public Unbinder bindActivity(Finder finder, FontScaleActivity target,
      Object source) {
    return new FontScaleActivityBinder<>(target, finder, source);
  }
}

package com.quadarix.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Implements ButterKnife's ViewBinder for FontScaleToast: bind forwards to createBinding, which
 * returns a new FontScaleToastBinding built from the target, finder and source.
 */
public final class FontScaleToast_ViewBinder implements ViewBinder<FontScaleToast> {
  @Override public Unbinder bind(Finder finder, FontScaleToast target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, FontScaleToast target, Object source) {
    return new FontScaleToastBinding<>(target, finder, source);
  }
}

/*
 * Casts the target to NormalArticleHolder and returns a new unbinder, whose constructor already
 * fills the holder's three view fields. A target of any other type fails with ClassCastException.
 */
package com.quadarix.activity.home.dailypost;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NormalArticleHolder_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target,
      Object source) {
    return createUnbinder(finder, (NormalArticleHolder) target, source);
  }

  public Unbinder createUnbinder(Finder finder, final NormalArticleHolder target,
      Object source) {
    return new NormalArticleHolderUnbinder<>(target, finder, source);
  }
}

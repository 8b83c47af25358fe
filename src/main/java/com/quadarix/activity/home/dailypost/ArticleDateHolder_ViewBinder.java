/*
 * Casts the target to ArticleDateHolder and returns a new unbinder, whose constructor already
 * fills the holder's view field. A target of any other type fails with ClassCastException.
 */
package com.quadarix.activity.home.dailypost;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArticleDateHolder_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target,
      Object source) {
    return createUnbinder(finder, (ArticleDateHolder) target, source);
  }

  public Unbinder createUnbinder(Finder finder, final ArticleDateHolder target,
      Object source) {
    return new ArticleDateHolderUnbinder<>(target, finder, source);
  }
}

/*
 * Casts the target to HeadArticleHolder and returns a new unbinder, whose constructor already
 * fills the holder's four view fields. A target of any other type fails with ClassCastException.
 */
package com.quadarix.activity.home.dailypost;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HeadArticleHolder_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target,
      Object source) {
    return createUnbinder(finder, (HeadArticleHolder) target, source);
  }

  public Unbinder createUnbinder(Finder finder, final HeadArticleHolder target,
      Object source) {
    return new HeadArticleHolderUnbinder<>(target, finder, source);
  }
}

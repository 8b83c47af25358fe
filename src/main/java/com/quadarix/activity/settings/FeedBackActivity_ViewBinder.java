/*
 * ButterKnife entry point for the feedback screen; it casts the target to FeedBackActivity and
 * returns a new FeedBackActivityBinder as its Unbinder.
 */
package com.quadarix.activity.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedBackActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindActivity(finder, (FeedBackActivity) target, source);
  }

  @SuppressWarnings("unchecked")
  public Unbinder bindActivity(Finder finder, FeedBackActivity target,
      Object source) {
    return new FeedBackActivityBinder<>(target, finder, source);
  }
}

/*
 * Butter Knife view binder for CachingActivity: bind builds a CachingActivityBinder from the
 * target, finder and source and returns it as the Unbinder.
 */
package com.quadarix.activity.cache;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CachingActivity_ViewBinder implements ViewBinder<CachingActivity> {
  @Override
  public Unbinder bind(Finder finder, CachingActivity target, Object source) {
    return new CachingActivityBinder<>(target, finder, source);
  }
}

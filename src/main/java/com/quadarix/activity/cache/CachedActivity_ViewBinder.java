/*
 * Butter Knife view binder for CachedActivity: bind builds a CachedActivityBinder from the target,
 * finder and source and returns it as the Unbinder.
 */
package com.quadarix.activity.cache;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CachedActivity_ViewBinder implements ViewBinder<CachedActivity> {
  @Override
  public Unbinder bind(Finder finder, CachedActivity target, Object source) {
    return new CachedActivityBinder<>(target, finder, source);
  }
}

/*
 * Hands Butter Knife binding of a DebugActivity to a new DebugActivityBinder, built from the
 * target, finder and source.
 */
package com.quadarix.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DebugActivity_ViewBinder implements ViewBinder<DebugActivity> {
  @Override
  public Unbinder bind(Finder finder, DebugActivity target, Object source) {
    return new DebugActivityBinder<>(target, finder, source);
  }
}

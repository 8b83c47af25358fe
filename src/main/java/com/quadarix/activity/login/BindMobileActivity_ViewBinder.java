/*
 * Butter Knife binder for BindMobileActivity: bind delegates to createUnbinder, which builds a
 * BindMobileActivityUnbinder from the target, finder and source.
 */
package com.quadarix.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindMobileActivity_ViewBinder implements ViewBinder<BindMobileActivity> {
  @Override
  public Unbinder bind(Finder finder, BindMobileActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, BindMobileActivity target, Object source) {
    return new BindMobileActivityUnbinder<>(target, finder, source);
  }
}

/*
 * Butter Knife binder for ForgetPwdActivity: bind delegates to createUnbinder, which builds a
 * ForgetPwdActivityUnbinder from the target, finder and source.
 */
package com.quadarix.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ForgetPwdActivity_ViewBinder implements ViewBinder<ForgetPwdActivity> {
  @Override
  public Unbinder bind(Finder finder, ForgetPwdActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, ForgetPwdActivity target, Object source) {
    return new ForgetPwdActivityUnbinder<>(target, finder, source);
  }
}

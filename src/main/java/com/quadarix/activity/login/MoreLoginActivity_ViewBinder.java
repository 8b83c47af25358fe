/*
 * Supplies the ViewBinder for MoreLoginActivity, turning each bind call into a new
 * MoreLoginActivityUnbinder built from the finder, target and source.
 */
package com.quadarix.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Connects MoreLoginActivity to its view binding; all the work happens in
 * MoreLoginActivityUnbinder.
 */
public final class MoreLoginActivity_ViewBinder implements ViewBinder<MoreLoginActivity> {
  @Override
  public Unbinder bind(Finder finder, MoreLoginActivity target, Object source) {
    return bindMoreLoginActivity(finder, target, source);
  }

  public Unbinder bindMoreLoginActivity(Finder finder, MoreLoginActivity target, Object source) {
    // Each call makes a new unbinder, one per bind.
    return new MoreLoginActivityUnbinder<>(target, finder, source);
  }
}

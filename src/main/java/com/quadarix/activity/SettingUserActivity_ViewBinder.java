/*
 * Creates the Unbinder for a SettingUserActivity by handing the target, finder and source to
 * SettingUserActivityBinder, which does the binding work.
 */
package com.quadarix.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds the views and click handlers of SettingUserActivity through its binder.
 */
public final class SettingUserActivity_ViewBinder implements ViewBinder<SettingUserActivity> {
  @Override
  public Unbinder bind(Finder finder, SettingUserActivity target, Object source) {
    return new SettingUserActivityBinder<>(target, finder, source);
  }
}

/*
 * Creates SettingCacheActivityBinder for the target and source; no resources or theme are passed,
 * since only views and clicks are bound.
 */
package com.quadarix.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds the views and click handlers of SettingCacheActivity through its binder.
 */
public final class SettingCacheActivity_ViewBinder implements ViewBinder<SettingCacheActivity> {
  @Override
  public Unbinder bind(Finder finder, SettingCacheActivity target, Object source) {
    return new SettingCacheActivityBinder<>(target, finder, source);
  }
}

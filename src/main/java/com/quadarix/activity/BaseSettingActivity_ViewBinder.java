/*
 * Hands Butter Knife binding of a BaseSettingActivity to a new BaseSettingActivityUnbinder, built
 * from the target, finder and source.
 */
package com.quadarix.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseSettingActivity_ViewBinder implements ViewBinder<BaseSettingActivity> {
  @Override
  public Unbinder bind(Finder finder, BaseSettingActivity target, Object source) {
    return new BaseSettingActivityUnbinder<>(target, finder, source);
  }
}

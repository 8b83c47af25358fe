/*
 * ButterKnife's entry point for AreaChooseActivity. bind delegates to createBinding, which returns
 * a new AreaChooseBinder built from the target, finder and source.
 */
package com.quadarix.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AreaChooseActivity_ViewBinder implements ViewBinder<AreaChooseActivity> {
  @Override
  public Unbinder bind(Finder finder, AreaChooseActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, AreaChooseActivity target, Object source) {
    return new AreaChooseBinder<>(target, finder, source);
  }
}

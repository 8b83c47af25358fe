/*
 * Creates the binding for BaseMediaController, and both bind and bindViews return a new
 * BaseMediaControllerBinding for the given target and source.
 */
package com.quadarix.base.player.controler;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseMediaController_ViewBinder implements ViewBinder<BaseMediaController> {
  @Override
  public Unbinder bind(Finder finder, BaseMediaController target, Object source) {
    return new BaseMediaControllerBinding<>(target, finder, source);
  }

  public Unbinder bindViews(Finder finder, BaseMediaController target, Object source) {
    return new BaseMediaControllerBinding<>(target, finder, source);
  }
}

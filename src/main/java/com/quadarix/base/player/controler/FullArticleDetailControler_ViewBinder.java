/*
 * Creates the binding for FullArticleDetailControler, and both bind and bindViews return a new
 * FullArticleDetailControlerBinding for the given target and source.
 */
package com.quadarix.base.player.controler;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FullArticleDetailControler_ViewBinder implements ViewBinder<FullArticleDetailControler> {
  @Override
  public Unbinder bind(Finder finder, FullArticleDetailControler target, Object source) {
    return new FullArticleDetailControlerBinding<>(target, finder, source);
  }

  public Unbinder bindViews(Finder finder, FullArticleDetailControler target, Object source) {
    return new FullArticleDetailControlerBinding<>(target, finder, source);
  }
}

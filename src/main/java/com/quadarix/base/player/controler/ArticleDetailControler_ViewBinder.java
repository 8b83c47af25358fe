/*
 * Creates the binding for ArticleDetailControler, and both bind and bindViews return a new
 * ArticleDetailControlerBinding for the given target and source.
 */
package com.quadarix.base.player.controler;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArticleDetailControler_ViewBinder implements ViewBinder<ArticleDetailControler> {
  @Override
  public Unbinder bind(Finder finder, ArticleDetailControler target, Object source) {
    return new ArticleDetailControlerBinding<>(target, finder, source);
  }

  public Unbinder bindViews(Finder finder, ArticleDetailControler target, Object source) {
    return new ArticleDetailControlerBinding<>(target, finder, source);
  }
}

/*
 * Creates the dialog's unbinder, whose constructor binds the logo, title and content views from
 * the given source.
 */
package com.quadarix.activity.article.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArticleSourceDialog_ViewBinder implements ViewBinder<ArticleSourceDialog> {
  @Override
  public Unbinder bind(Finder finder, ArticleSourceDialog target, Object source) {
    return new ArticleSourceDialogUnbinder<>(target, finder, source);
  }
}

/*
 * Creates the ButterKnife view binding for ArticleListActivity from the given finder and source,
 * without passing resources or a theme.
 */
package com.quadarix.activity.article;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArticleListActivity_ViewBinder implements ViewBinder<ArticleListActivity> {
  @Override
  public Unbinder bind(Finder finder, ArticleListActivity target, Object source) {
    return new ArticleListActivity_ViewBinding<>(target, finder, source);
  }
}

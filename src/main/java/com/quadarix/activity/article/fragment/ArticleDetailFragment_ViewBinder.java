/*
 * Creates the fragment's unbinder, whose constructor performs every view and click binding for the
 * given source.
 */
package com.quadarix.activity.article.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArticleDetailFragment_ViewBinder implements ViewBinder<ArticleDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, ArticleDetailFragment target, Object source) {
    return new ArticleDetailFragmentUnbinder<>(target, finder, source);
  }
}

/*
 * Hands ButterKnife view binding for FavoriteArticleFragment to an ArticleFragmentBinder built
 * from the target, finder and source, returned as the Unbinder.
 */
package com.quadarix.activity.favorite.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FavoriteArticleFragment_ViewBinder implements ViewBinder<FavoriteArticleFragment> {
  @Override
  public Unbinder bind(Finder finder, FavoriteArticleFragment target, Object source) {
    return new ArticleFragmentBinder<>(target, finder, source);
  }
}

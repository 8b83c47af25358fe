package com.quadarix.activity.favorite.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** A {@link ViewBinder} to help you bind view references for the T. */
public final class FavoriteArticleAdapter$ArticleHolder_ViewBinder implements ViewBinder<FavoriteArticleAdapter.ArticleHolder> {
  /**
   * Binds the holder's views by delegating to ArticleHolderUnbinder. The returned Unbinder clears
   * those references.
   */
  @Override
  public Unbinder bind(Finder finder, FavoriteArticleAdapter.ArticleHolder target, Object source) {
    return new ArticleHolderUnbinder<>(target, finder, source);
  }
}

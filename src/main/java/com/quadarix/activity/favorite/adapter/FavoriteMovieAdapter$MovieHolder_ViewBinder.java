package com.quadarix.activity.favorite.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** A {@link ViewBinder} to help you bind view references for the T. */
public final class FavoriteMovieAdapter$MovieHolder_ViewBinder implements ViewBinder<FavoriteMovieAdapter.MovieHolder> {
  /**
   * Delegates binding of the holder's views to MovieHolderUnbinder.
   */
  @Override
  public Unbinder bind(Finder finder, FavoriteMovieAdapter.MovieHolder target, Object source) {
    return new MovieHolderUnbinder<>(target, finder, source);
  }
}

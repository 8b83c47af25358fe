/*
 * Hands ButterKnife view binding for FavoriteMovieFragment to a MovieFragmentBinder built from the
 * target, finder and source, returned as the Unbinder.
 */
package com.quadarix.activity.favorite.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FavoriteMovieFragment_ViewBinder implements ViewBinder<FavoriteMovieFragment> {
  @Override
  public Unbinder bind(Finder finder, FavoriteMovieFragment target, Object source) {
    return new MovieFragmentBinder<>(target, finder, source);
  }
}

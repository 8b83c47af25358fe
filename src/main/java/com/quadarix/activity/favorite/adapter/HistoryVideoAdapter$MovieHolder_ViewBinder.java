package com.quadarix.activity.favorite.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** A {@link ViewBinder} to help you bind view references for the T. */
public final class HistoryVideoAdapter$MovieHolder_ViewBinder implements ViewBinder<HistoryVideoAdapter.MovieHolder> {
  /**
   * Delegates binding to HistoryMovieHolderUnbinder, whose title field is a TextView and not a
   * badge view.
   */
  @Override
  public Unbinder bind(Finder finder, HistoryVideoAdapter.MovieHolder target, Object source) {
    return new HistoryMovieHolderUnbinder<>(target, finder, source);
  }
}

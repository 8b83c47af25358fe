/*
 * Hands ButterKnife view binding for HistoryVideoFragment to a HistoryVideoFragmentBinder built
 * from the target, finder and source, returned as the Unbinder.
 */
package com.quadarix.activity.favorite.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HistoryVideoFragment_ViewBinder implements ViewBinder<HistoryVideoFragment> {
  @Override
  public Unbinder bind(Finder finder, HistoryVideoFragment target, Object source) {
    return new HistoryVideoFragmentBinder<>(target, finder, source);
  }
}

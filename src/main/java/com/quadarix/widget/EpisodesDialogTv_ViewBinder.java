/*
 * Implements ButterKnife's ViewBinder for EpisodesDialogTv: bind forwards to createBinding, which
 * returns a new EpisodesDialogTvBinding built from the target, finder and source.
 */
package com.quadarix.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EpisodesDialogTv_ViewBinder implements ViewBinder<EpisodesDialogTv> {
  @Override public Unbinder bind(Finder finder, EpisodesDialogTv target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, EpisodesDialogTv target, Object source) {
    return new EpisodesDialogTvBinding<>(target, finder, source);
  }
}

/*
 * Implements ButterKnife's ViewBinder for EpisodesDialog: bind forwards to createBinding, which
 * returns a new EpisodesDialogBinding built from the target, finder and source.
 */
package com.quadarix.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EpisodesDialog_ViewBinder implements ViewBinder<EpisodesDialog> {
  @Override public Unbinder bind(Finder finder, EpisodesDialog target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, EpisodesDialog target, Object source) {
    return new EpisodesDialogBinding<>(target, finder, source);
  }
}

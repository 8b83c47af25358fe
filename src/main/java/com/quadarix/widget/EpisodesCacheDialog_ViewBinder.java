/*
 * Implements ButterKnife's ViewBinder for EpisodesCacheDialog: bind forwards to createBinding,
 * which returns a new EpisodesCacheDialogBinding built from the target, finder and source.
 */
package com.quadarix.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EpisodesCacheDialog_ViewBinder implements ViewBinder<EpisodesCacheDialog> {
  @Override public Unbinder bind(Finder finder, EpisodesCacheDialog target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, EpisodesCacheDialog target, Object source) {
    return new EpisodesCacheDialogBinding<>(target, finder, source);
  }
}

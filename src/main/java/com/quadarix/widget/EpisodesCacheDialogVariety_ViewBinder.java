/*
 * Implements ButterKnife's ViewBinder for EpisodesCacheDialogVariety: bind forwards to
 * createBinding, which returns a new EpisodesCacheVarietyBinding built from the target, finder and
 * source.
 */
package com.quadarix.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EpisodesCacheDialogVariety_ViewBinder implements ViewBinder<EpisodesCacheDialogVariety> {
  @Override public Unbinder bind(Finder finder, EpisodesCacheDialogVariety target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, EpisodesCacheDialogVariety target, Object source) {
    return new EpisodesCacheVarietyBinding<>(target, finder, source);
  }
}

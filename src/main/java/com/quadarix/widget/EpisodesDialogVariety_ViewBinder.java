/*
 * Implements ButterKnife's ViewBinder for EpisodesDialogVariety: bind forwards to createBinding,
 * which returns a new EpisodesDialogVarietyBinding built from the target, finder and source.
 */
package com.quadarix.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EpisodesDialogVariety_ViewBinder implements ViewBinder<EpisodesDialogVariety> {
  @Override public Unbinder bind(Finder finder, EpisodesDialogVariety target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, EpisodesDialogVariety target, Object source) {
    return new EpisodesDialogVarietyBinding<>(target, finder, source);
  }
}

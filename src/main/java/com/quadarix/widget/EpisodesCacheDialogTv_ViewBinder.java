/*
 * The binding object itself is returned as the Unbinder, so the caller later unbinds through the
 * same object that did the binding.
 */
package com.quadarix.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands the binding of EpisodesCacheDialogTv to EpisodesCacheTvBinding for the target and source.
 */
public final class EpisodesCacheDialogTv_ViewBinder implements ViewBinder<EpisodesCacheDialogTv> {
  @Override public Unbinder bind(Finder finder, EpisodesCacheDialogTv target, Object source) {
    return new EpisodesCacheTvBinding<>(target, finder, source);
  }
}

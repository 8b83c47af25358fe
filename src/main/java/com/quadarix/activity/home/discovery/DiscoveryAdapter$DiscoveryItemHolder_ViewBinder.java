/*
 * Connects ButterKnife to DiscoveryItemHolder. bind passes straight to createBinding, which
 * returns a DiscoveryItemHolderUnbinder; that unbinder's constructor looks up the holder's views
 * from source and assigns them.
 */
package com.quadarix.activity.home.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoveryAdapter$DiscoveryItemHolder_ViewBinder implements ViewBinder<DiscoveryAdapter.DiscoveryItemHolder> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryAdapter.DiscoveryItemHolder target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, DiscoveryAdapter.DiscoveryItemHolder target,
      Object source) {
    return new DiscoveryItemHolderUnbinder<>(target, finder, source);
  }
}

/*
 * ButterKnife's entry point for DiscoveryFragment. bind delegates to createBinding, which returns
 * a DiscoveryFragmentUnbinder that assigns the fragment's views in its constructor.
 */
package com.quadarix.activity.home.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoveryFragment_ViewBinder implements ViewBinder<DiscoveryFragment> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryFragment target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, DiscoveryFragment target, Object source) {
    return new DiscoveryFragmentUnbinder<>(target, finder, source);
  }
}

package com.quadarix.component.pageindicator;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class TabIndicator_ViewBinder implements ViewBinder<TabIndicator> {
  @Override
  public Unbinder bind(Finder finder, TabIndicator target, Object source) {
    // Each bind call returns a new unbinder that wires the target's views and tab click handlers
    // from source.
    return new TabIndicatorUnbinder<>(target, finder, source);
  }
}

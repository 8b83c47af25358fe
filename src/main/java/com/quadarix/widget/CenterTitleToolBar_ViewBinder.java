/*
 * Connects ButterKnife to CenterTitleToolBar: bind forwards to createUnbinder, which builds a
 * CenterTitleToolBarUnbinder from the target, finder and source, in that order.
 */
package com.quadarix.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CenterTitleToolBar_ViewBinder implements ViewBinder<CenterTitleToolBar> {
  @Override
  public Unbinder bind(Finder finder, CenterTitleToolBar target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, CenterTitleToolBar target,
      Object source) {
    return new CenterTitleToolBarUnbinder<>(target, finder, source);
  }
}

/*
 * Connects ManualConnectActivity to its views. bind delegates to bindActivity, which wraps the
 * target, finder and source in a new ManualConnectActivityBinding and returns it as the Unbinder.
 */
package com.quadarix.activity.tool;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ManualConnectActivity_ViewBinder implements ViewBinder<ManualConnectActivity> {
  @Override
  public Unbinder bind(Finder finder, ManualConnectActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, ManualConnectActivity target, Object source) {
    return new ManualConnectActivityBinding<>(target, finder, source);
  }
}

/*
 * Connects ToolActivity to its views. bind delegates to bindActivity, which wraps the target,
 * finder and source in a new ToolActivityBinding and returns it as the Unbinder.
 */
package com.quadarix.activity.tool;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ToolActivity_ViewBinder implements ViewBinder<ToolActivity> {
  @Override
  public Unbinder bind(Finder finder, ToolActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, ToolActivity target, Object source) {
    return new ToolActivityBinding<>(target, finder, source);
  }
}

/*
 * Binds and clears DiscoveryFragment's dailyRecyclerList. The constructor finds main_content_list
 * in source as an EMRecyclerView and assigns it. unbind nulls the field and then the target, so a
 * second unbind throws IllegalStateException.
 */
package com.quadarix.activity.home.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.component.recyclerview.EMRecyclerView;

public class DiscoveryFragmentUnbinder<T extends DiscoveryFragment> implements Unbinder {
  protected T target;

  public DiscoveryFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.dailyRecyclerList = finder.findRequiredViewAsType(source, R.id.main_content_list, "field 'dailyRecyclerList'", EMRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dailyRecyclerList = null;

    this.target = null;
  }
}

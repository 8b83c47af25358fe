/*
 * Assigns DailyPostFragment's dailyRecyclerList from the root view by id when constructed, and
 * unbind sets it back to null. A second unbind throws IllegalStateException.
 */
package com.quadarix.activity.home.dailypost;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.component.recyclerview.EMRecyclerView;

public class DailyPostFragmentUnbinder<T extends DailyPostFragment> implements Unbinder {
  protected T target;

  public DailyPostFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.dailyRecyclerList = finder.findRequiredViewAsType(source, R.id.main_content_list, "field 'dailyRecyclerList'", EMRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dailyRecyclerList = null;

    // Clearing target is what makes a repeated unbind fail the null check above.
    this.target = null;
  }
}

/*
 * Binds DailyPostFragment's main_content_list view into its dailyRecyclerList field by id, failing
 * when the layout lacks that id, and unbind sets the field back to null.
 */
package com.quadarix.activity.home;

import android.view.View;

import butterknife.ButterKnife;

import com.quadarix.activity.R;

public class DailyPostFragment$$ViewBinder<T extends DailyPostFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_content_list, "field 'dailyRecyclerList'");
    target.dailyRecyclerList = finder.castView(view, R.id.main_content_list, "field 'dailyRecyclerList'");
  }

  @Override public void unbind(T target) {
    target.dailyRecyclerList = null;
  }
}

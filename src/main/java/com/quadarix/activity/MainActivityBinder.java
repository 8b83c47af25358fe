/*
 * Looks up the toolbar, pager and tab indicator of a MainActivity-typed target. Clicks on the
 * search and TV icons go to the target's shared onclick(View) handler, which receives the clicked
 * view so it can tell the two apart. Both clickable views are kept in fields so unbind can detach
 * their listeners. Unbind then nulls the target, so calling it twice throws.
 */
package com.quadarix.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.component.pageindicator.TabIndicator;

public class MainActivityBinder<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener set on this view.
   */
  private View searchView;

  private View tvView;

  public MainActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.homeToolBar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'homeToolBar'", Toolbar.class);
    target.homePager = finder.findRequiredViewAsType(source, R.id.home_viewpager, "field 'homePager'", ViewPager.class);
    target.homeIndicator = finder.findRequiredViewAsType(source, R.id.home_pager_indicator, "field 'homeIndicator'", TabIndicator.class);
    searchView = finder.findRequiredView(source, R.id.home_pager_iv_search, "method 'onclick'");
    // The Butter Knife debouncing listener drops rapid repeat clicks, so a quick double tap does
    // not call onclick twice.
    searchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onclick(v);
      }
    });
    tvView = finder.findRequiredView(source, R.id.home_pager_iv_tv, "method 'onclick'");
    tvView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeToolBar = null;
    target.homePager = null;
    target.homeIndicator = null;

    searchView.setOnClickListener(null);
    searchView = null;
    tvView.setOnClickListener(null);
    tvView = null;

    this.target = null;
  }
}

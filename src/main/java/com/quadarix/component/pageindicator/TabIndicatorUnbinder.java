/*
 * Butter Knife binder for a TabIndicator that fills its title layout, circle indicator and
 * indicatorBtns fields from the source view. It also routes clicks on the three indicator views to
 * onClickTab through debouncing listeners. unbind reverses all of this and may be called only
 * once.
 */
package com.quadarix.component.pageindicator;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.quadarix.metis.R;

// Generated code from Butter Knife. Do not modify!
public class TabIndicatorUnbinder<T extends TabIndicator> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Each indicator view is kept so unbind can remove its click listener.
   */
  private View indicator1;

  private View indicator2;

  private View indicator3;

  public TabIndicatorUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tabTitleLayout = finder.findRequiredViewAsType(source, R.id.tab_title, "field 'tabTitleLayout'", ViewGroup.class);
    target.pageIndicator = finder.findRequiredViewAsType(source, R.id.tab_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    // Each required lookup fails with an exception when the id is missing from the source view.
    view = finder.findRequiredView(source, R.id.indicator_1, "method 'onClickTab'");
    indicator1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTab(v);
      }
    });
    view = finder.findRequiredView(source, R.id.indicator_2, "method 'onClickTab'");
    indicator2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTab(v);
      }
    });
    view = finder.findRequiredView(source, R.id.indicator_3, "method 'onClickTab'");
    indicator3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTab(v);
      }
    });
    // The same three views are looked up again and gathered into indicatorBtns in the order 1, 2,
    // 3.
    target.indicatorBtns = Utils.listOf(
        finder.findRequiredView(source, R.id.indicator_1, "field 'indicatorBtns'"), 
        finder.findRequiredView(source, R.id.indicator_2, "field 'indicatorBtns'"), 
        finder.findRequiredView(source, R.id.indicator_3, "field 'indicatorBtns'"));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabTitleLayout = null;
    target.pageIndicator = null;
    target.indicatorBtns = null;

    indicator1.setOnClickListener(null);
    indicator1 = null;
    indicator2.setOnClickListener(null);
    indicator2 = null;
    indicator3.setOnClickListener(null);
    indicator3 = null;

    // Cleared last, so the null check above only passes once.
    this.target = null;
  }
}

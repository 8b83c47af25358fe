/*
 * Connects FontScaleActivity's four size items. For each id it finds the required view, casts it
 * into the matching field and sets a debounced click listener that calls that item's handler. The
 * views are also kept here so unbind can null the activity fields and then remove each listener.
 */
package com.quadarix.activity.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.widget.SettingItemView;

public class FontScaleActivityBinder<T extends FontScaleActivity> extends BaseActivityUnbinder<T> {
  private View fontScaleSmallView;
  private View fontScaleDefaultView;
  private View fontScaleLargeView;
  private View fontScaleSuperLargeView;

  public FontScaleActivityBinder(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The description names the field and method so that a missing id or a wrong view type gives
    // an error pointing at them; the constructor stops at the first such failure.
    view = finder.findRequiredView(source, R.id.font_scale_small, "field 'fontScaleSmall' and method 'clickFontScaleSmall'");
    target.fontScaleSmall = finder.castView(view, R.id.font_scale_small, "field 'fontScaleSmall'", SettingItemView.class);
    fontScaleSmallView = view;
    // The debounced listener ignores a click that comes while an earlier one is still pending, so
    // a fast double tap stores the size once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFontScaleSmall();
      }
    });
    view = finder.findRequiredView(source, R.id.font_scale_default, "field 'fontScaleDefault' and method 'clickFontScaleDefault'");
    target.fontScaleDefault = finder.castView(view, R.id.font_scale_default, "field 'fontScaleDefault'", SettingItemView.class);
    fontScaleDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFontScaleDefault();
      }
    });
    view = finder.findRequiredView(source, R.id.font_scale_large, "field 'fontScaleLarge' and method 'clickFontScaleLarge'");
    target.fontScaleLarge = finder.castView(view, R.id.font_scale_large, "field 'fontScaleLarge'", SettingItemView.class);
    fontScaleLargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFontScaleLarge();
      }
    });
    view = finder.findRequiredView(source, R.id.font_scale_super_large, "field 'fontScaleSuperLarge' and method 'clickFontScaleSuperLarge'");
    target.fontScaleSuperLarge = finder.castView(view, R.id.font_scale_super_large, "field 'fontScaleSuperLarge'", SettingItemView.class);
    fontScaleSuperLargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFontScaleSuperLarge();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target before super.unbind() so the clears below use the activity this binder was
    // built for.
    T target = this.target;

    super.unbind();

    target.fontScaleSmall = null;
    target.fontScaleDefault = null;
    target.fontScaleLarge = null;
    target.fontScaleSuperLarge = null;

    // Removing the listeners stops these views from calling into the activity after unbind; the
    // view references are then dropped.
    fontScaleSmallView.setOnClickListener(null);
    fontScaleSmallView = null;
    fontScaleDefaultView.setOnClickListener(null);
    fontScaleDefaultView = null;
    fontScaleLargeView.setOnClickListener(null);
    fontScaleLargeView = null;
    fontScaleSuperLargeView.setOnClickListener(null);
    fontScaleSuperLargeView = null;
  }
}

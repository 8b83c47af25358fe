/*
 * The constructor lets the base class bind first, then looks up each required view in source. It
 * stores six of them into the activity's fields and wraps ten activity methods in debouncing click
 * listeners, keeping each clicked view so unbind can detach it later. unbind lets the base class
 * release its part, then clears the six fields and removes every listener, leaving the activity
 * holding none of these views. A required id missing from the layout makes the finder throw, with
 * the field or method from the description in its message.
 */
package com.quadarix.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.widget.SettingItemView;

/**
 * Binds the settings screen on top of the toolbar bound by BaseActivityUnbinder: six view fields
 * and ten click handlers, three of them on views that are also fields.
 */
public class BaseSettingActivityUnbinder<T extends BaseSettingActivity> extends BaseActivityUnbinder<T> {
  /**
   * view1 to view10 exist only so unbind can remove the listeners again; all of them are null
   * after unbind.
   */
  private View view1;
  private View view2;
  private View view3;
  private View view4;
  private View view5;
  private View view6;
  private View view7;
  private View view8;
  private View view9;
  private View view10;

  public BaseSettingActivityUnbinder(final T target, Finder finder, Object source) {
    // Runs first so the views the base class binds are already set before this class touches the
    // target.
    super(target, finder, source);

    // One local is reused for every lookup, so each result is copied into its viewN field right
    // away, before the next lookup overwrites it.
    View view;
    target.settingBaseLlSetting = finder.findRequiredViewAsType(source, R.id.setting_base_ll_setting, "field 'settingBaseLlSetting'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.setting_base_rl_account, "method 'enterAccountSetting'");
    view1 = view;
    // The debouncing listener keeps a rapid second tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.enterAccountSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_user_tv_logout, "method 'exitLogin'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.exitLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_base_rl_cache, "method 'settingBaseRlCache'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.settingBaseRlCache();
      }
    });
    // The description names both the field and the method because this one view fills a field and
    // also takes a click.
    view = finder.findRequiredView(source, R.id.setting_base_rl_wifi, "field 'settingBaseRlWifi' and method 'settingBaseRlWifi'");
    // castView checks that the view is a SettingItemView and fails with the field name if the
    // layout uses another type.
    target.settingBaseRlWifi = finder.castView(view, R.id.setting_base_rl_wifi, "field 'settingBaseRlWifi'", SettingItemView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.settingBaseRlWifi();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_base_rl_notify, "field 'settingBaseRlNotify' and method 'settingBaseRlNotify'");
    target.settingBaseRlNotify = finder.castView(view, R.id.setting_base_rl_notify, "field 'settingBaseRlNotify'", SettingItemView.class);
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.settingBaseRlNotify();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_base_rl_font_size, "field 'settingBaseFontSize' and method 'settingBaseFontSize'");
    target.settingBaseFontSize = finder.castView(view, R.id.setting_base_rl_font_size, "field 'settingBaseFontSize'", SettingItemView.class);
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.settingBaseFontSize();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_user_tv_feedback, "method 'feedBack'");
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.feedBack();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_user_tv_clean, "method 'clearCache'");
    view8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearCache();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_user_tv_check_update, "method 'checkUpdate'");
    view9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkUpdate();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_user_tv_about, "method 'obout'");
    view10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.obout();
      }
    });
    // These two views are fields only, with no listener, so they need no viewN slot and unbind
    // only nulls them.
    target.settingBaseLlLogout = finder.findRequiredViewAsType(source, R.id.setting_base_ll_logout, "field 'settingBaseLlLogout'", LinearLayout.class);
    target.clearnCacheItemView = finder.findRequiredViewAsType(source, R.id.setting_base_rl_clean, "field 'clearnCacheItemView'", SettingItemView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is read into a local before super.unbind, so the fields can still be cleared
    // whatever the base class does with its own reference.
    super.unbind();

    target.settingBaseLlSetting = null;
    target.settingBaseRlWifi = null;
    target.settingBaseFontSize = null;
    target.settingBaseLlLogout = null;
    target.clearnCacheItemView = null;
    target.settingBaseRlNotify = null;

    // Each anonymous listener captures target, so removing it keeps a view held elsewhere from
    // keeping the activity alive.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
    view7.setOnClickListener(null);
    view7 = null;
    view8.setOnClickListener(null);
    view8 = null;
    view9.setOnClickListener(null);
    view9 = null;
    view10.setOnClickListener(null);
    view10 = null;
  }
}

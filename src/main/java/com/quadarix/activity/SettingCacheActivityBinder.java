/*
 * Extends the shared base unbinder to bind the disk and SD-card setting rows and the cache
 * container of a SettingCacheActivity-typed target. Each row's click goes to the same-named method
 * on the target. The base constructor runs first with the same target, finder and source. Unbind
 * likewise calls the base first, then clears this class's own fields and listeners.
 */
package com.quadarix.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.widget.SettingCacheRelativeLayout;
import com.quadarix.widget.SettingItemView;

public class SettingCacheActivityBinder<T extends SettingCacheActivity> extends BaseActivityUnbinder<T> {
  private View diskView;

  private View sdcardView;

  public SettingCacheActivityBinder(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // One lookup serves both the field and the click handler. The view is found once, cast to
    // SettingItemView for the field, and kept as the view that holds the listener.
    view = finder.findRequiredView(source, R.id.setting_base_rl_disk, "field 'settingBaseRlDisk' and method 'settingBaseRlDisk'");
    target.settingBaseRlDisk = finder.castView(view, R.id.setting_base_rl_disk, "field 'settingBaseRlDisk'", SettingItemView.class);
    diskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.settingBaseRlDisk();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_cache_rl_sdcard, "field 'settingCacheRlSdcard' and method 'settingCacheRlSdcard'");
    target.settingCacheRlSdcard = finder.castView(view, R.id.setting_cache_rl_sdcard, "field 'settingCacheRlSdcard'", SettingItemView.class);
    sdcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.settingCacheRlSdcard();
      }
    });
    target.settingCacheRlSet = finder.findRequiredViewAsType(source, R.id.setting_cache_rl_set, "field 'settingCacheRlSet'", SettingCacheRelativeLayout.class);
  }

  @Override public void unbind() {
    // The target is read into a local before super.unbind(), so the fields below are cleared
    // through that copy rather than through this.target.
    SettingCacheActivity target = (SettingCacheActivity) this.target;
    super.unbind();

    target.settingBaseRlDisk = null;
    target.settingCacheRlSdcard = null;
    target.settingCacheRlSet = null;

    diskView.setOnClickListener(null);
    diskView = null;
    sdcardView.setOnClickListener(null);
    sdcardView = null;
  }
}

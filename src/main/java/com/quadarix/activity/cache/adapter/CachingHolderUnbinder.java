/*
 * Binds CachingHolder's six views, the progress bar included, by id in the constructor and clears
 * them all in unbind. The holder fields are assigned directly, so they must stay visible to this
 * class, and they are public.
 */
package com.quadarix.activity.cache.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class CachingHolderUnbinder<T extends CachingAdapter.CachingHolder> implements Unbinder {
  protected T holder;

  public CachingHolderUnbinder(T holder, Finder finder, Object source) {
    this.holder = holder;

    // Each required lookup fails if its id is missing or the view is of another class, and the
    // quoted field name goes into that message.
    holder.cacheItemCheck = finder.findRequiredViewAsType(source, R.id.cache_item_check, "field 'cacheItemCheck'", CheckBox.class);
    holder.settingCacheIvPic = finder.findRequiredViewAsType(source, R.id.setting_cache_iv_pic, "field 'settingCacheIvPic'", ImageView.class);
    holder.settingCacheTvTitle = finder.findRequiredViewAsType(source, R.id.setting_cache_tv_title, "field 'settingCacheTvTitle'", TextView.class);
    holder.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    holder.settingCacheTvSize = finder.findRequiredViewAsType(source, R.id.setting_cache_tv_size, "field 'settingCacheTvSize'", TextView.class);
    holder.settingCacheTvSpeed = finder.findRequiredViewAsType(source, R.id.setting_cache_tv_speed, "field 'settingCacheTvSpeed'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.holder;
    // Throws if unbind already ran, since holder is set to null at the end of the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.cacheItemCheck = null;
    target.settingCacheIvPic = null;
    target.settingCacheTvTitle = null;
    target.progressBar = null;
    target.settingCacheTvSize = null;
    target.settingCacheTvSpeed = null;

    this.holder = null;
  }
}

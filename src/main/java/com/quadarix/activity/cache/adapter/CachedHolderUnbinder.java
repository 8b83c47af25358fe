/*
 * Fills CachedHolder's four view fields by id when constructed and clears them in unbind. After
 * that the instance holds no holder, and a second unbind throws IllegalStateException.
 */
package com.quadarix.activity.cache.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class CachedHolderUnbinder<T extends CachedAdapter.CachedHolder> implements Unbinder {
  protected T holder;

  public CachedHolderUnbinder(T holder, Finder finder, Object source) {
    this.holder = holder;

    // Each lookup fails if its id is missing from the row or the view is not of the given class,
    // and the quoted name labels that error.
    holder.cacheItemCheck = finder.findRequiredViewAsType(source, R.id.cache_item_check, "field 'cacheItemCheck'", CheckBox.class);
    holder.settingCacheIvPic = finder.findRequiredViewAsType(source, R.id.setting_cache_iv_pic, "field 'settingCacheIvPic'", ImageView.class);
    holder.settingCacheTvTitle = finder.findRequiredViewAsType(source, R.id.setting_cache_tv_title, "field 'settingCacheTvTitle'", TextView.class);
    holder.settingCacheTvNumber = finder.findRequiredViewAsType(source, R.id.setting_cache_tv_number, "field 'settingCacheTvNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.holder;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.cacheItemCheck = null;
    target.settingCacheIvPic = null;
    target.settingCacheTvTitle = null;
    target.settingCacheTvNumber = null;

    // Setting the holder reference to null marks the bindings as cleared for the null check above.
    this.holder = null;
  }
}

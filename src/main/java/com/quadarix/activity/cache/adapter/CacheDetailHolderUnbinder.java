/*
 * Connects CacheDetailHolder's five view fields to views in a row and later clears them. The
 * constructor looks each view up by id at once. unbind drops both the field values and the held
 * reference, so it can succeed only once per instance.
 */
package com.quadarix.activity.cache.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class CacheDetailHolderUnbinder<T extends CacheDetailAdapter.CacheDetailHolder> implements Unbinder {
  protected T holder;

  public CacheDetailHolderUnbinder(T holder, Finder finder, Object source) {
    this.holder = holder;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted field name goes into that error.
    holder.cacheItemCheck = finder.findRequiredViewAsType(source, R.id.cache_item_check, "field 'cacheItemCheck'", CheckBox.class);
    holder.settingMovieIvPic = finder.findRequiredViewAsType(source, R.id.setting_movie_iv_pic, "field 'settingMovieIvPic'", ImageView.class);
    holder.settingMovieIvTitle = finder.findRequiredViewAsType(source, R.id.setting_movie_iv_title, "field 'settingMovieIvTitle'", TextView.class);
    holder.settingMovieTvResolution = finder.findRequiredViewAsType(source, R.id.setting_movie_tv_resolution, "field 'settingMovieTvResolution'", TextView.class);
    holder.settingMovieTvSize = finder.findRequiredViewAsType(source, R.id.setting_movie_tv_size, "field 'settingMovieTvSize'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.holder;
    // A second unbind finds holder already null and throws instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.cacheItemCheck = null;
    target.settingMovieIvPic = null;
    target.settingMovieIvTitle = null;
    target.settingMovieTvResolution = null;
    target.settingMovieTvSize = null;

    this.holder = null;
  }
}

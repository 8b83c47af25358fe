/*
 * Extends the cache-dialog binding for EpisodesCacheDialogTv with its pager, tab strip, cache list
 * layout and two action buttons. The right button is both stored in settingCacheTvRight and wired
 * to startCache. The left one only triggers selectAll. The base constructor runs first, so the
 * exit view and resolution text are already bound, and unbind reverses both layers.
 */
package com.quadarix.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.component.pageindicator.MovieDetailSetPagerTab;
import com.quadarix.metis.R;

public class EpisodesCacheTvBinding<T extends EpisodesCacheDialogTv>
    extends EpisodesCacheDialogBinding<T> {
  private View cacheRightView;
  private View cacheLeftView;

  public EpisodesCacheTvBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mViewPager =
        finder.findRequiredViewAsType(source, R.id.movie_detail_set_pager, "field 'mViewPager'",
            ViewPager.class);
    target.mMovieDetailSetPagerTab =
        finder.findRequiredViewAsType(source, R.id.movie_detail_set_tabs,
            "field 'mMovieDetailSetPagerTab'", MovieDetailSetPagerTab.class);
    target.mMovieDetailTvResolution =
        finder.findRequiredViewAsType(source, R.id.movie_detail_tv_resolution,
            "field 'mMovieDetailTvResolution'", TextView.class);
    target.mMovieDetailLvCache =
        finder.findRequiredViewAsType(source, R.id.movie_detail_lv_cache,
            "field 'mMovieDetailLvCache'", LinearLayout.class);
    View view;
    // Found as a plain View first so the same view can take the listener, then cast to TextView
    // for the field. The quoted text names both uses for the Finder's error message.
    view =
        finder.findRequiredView(source, R.id.setting_cache_tv_right,
            "field 'settingCacheTvRight' and method 'startCache'");
    target.settingCacheTvRight =
        finder.castView(view, R.id.setting_cache_tv_right, "field 'settingCacheTvRight'",
            TextView.class);
    cacheRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startCache();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_cache_tv_left, "method 'selectAll'");
    cacheLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectAll();
      }
    });
  }

  @Override
  public void unbind() {
    // Target is read before super.unbind, which sets this.target to null and throws on a second
    // call. As a result, the fields below are cleared only on the first unbind.
    T target = this.target;

    super.unbind();

    target.mViewPager = null;
    target.mMovieDetailSetPagerTab = null;
    target.mMovieDetailTvResolution = null;
    target.mMovieDetailLvCache = null;
    target.settingCacheTvRight = null;

    // The stored views let unbind remove the listeners that keep a reference to target.
    cacheRightView.setOnClickListener(null);
    cacheRightView = null;
    cacheLeftView.setOnClickListener(null);
    cacheLeftView = null;
  }
}

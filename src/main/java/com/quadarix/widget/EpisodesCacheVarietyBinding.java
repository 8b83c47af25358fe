/*
 * Extends the cache-dialog binding for EpisodesCacheDialogVariety with its episode list, cache
 * list layout and two buttons. The right button is stored in settingCacheTvRight and starts
 * caching, and the left one selects all. Debounced listeners call the target, and unbind clears
 * these fields after the base layer.
 */
package com.quadarix.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class EpisodesCacheVarietyBinding<T extends EpisodesCacheDialogVariety>
    extends EpisodesCacheDialogBinding<T> {
  private View cacheRightView;
  private View cacheLeftView;

  public EpisodesCacheVarietyBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.episodesListView =
        finder.findRequiredViewAsType(source, R.id.lv_variety_episodes, "field 'episodesListView'",
            ListView.class);
    target.mMovieDetailTvResolution =
        finder.findRequiredViewAsType(source, R.id.movie_detail_tv_resolution,
            "field 'mMovieDetailTvResolution'", TextView.class);
    target.mMovieDetailLvCache =
        finder.findRequiredViewAsType(source, R.id.movie_detail_lv_cache,
            "field 'mMovieDetailLvCache'", LinearLayout.class);
    View view;
    // Looked up as a View for the listener, then cast to TextView for the field. The quoted text
    // appears in the Finder's error if the id is missing.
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
    // Captured before super.unbind nulls this.target. The base call throws on a repeat unbind
    // before any field here is touched.
    T target = this.target;

    super.unbind();

    target.episodesListView = null;
    target.mMovieDetailTvResolution = null;
    target.mMovieDetailLvCache = null;
    target.settingCacheTvRight = null;

    // Removes both listeners so the views no longer reference target.
    cacheRightView.setOnClickListener(null);
    cacheRightView = null;
    cacheLeftView.setOnClickListener(null);
    cacheLeftView = null;
  }
}

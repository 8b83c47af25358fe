/*
 * Adds EpisodesDialogTv's pager and tab strip on top of the close-view binding from
 * EpisodesDialogBinding, and clears them after the base unbind.
 */
package com.quadarix.widget;

import android.support.v4.view.ViewPager;

import butterknife.internal.Finder;

import com.quadarix.component.pageindicator.MovieDetailSetPagerTab;
import com.quadarix.metis.R;

public class EpisodesDialogTvBinding<T extends EpisodesDialogTv> extends EpisodesDialogBinding<T> {
  public EpisodesDialogTvBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mViewPager =
        finder.findRequiredViewAsType(source, R.id.movie_detail_set_pager, "field 'mViewPager'",
            ViewPager.class);
    target.mMovieDetailSetPagerTab =
        finder.findRequiredViewAsType(source, R.id.movie_detail_set_tabs,
            "field 'mMovieDetailSetPagerTab'", MovieDetailSetPagerTab.class);
  }

  @Override
  public void unbind() {
    // Captured before super.unbind sets this.target to null. The base call throws on a repeat
    // unbind before these fields are touched.
    T target = this.target;

    super.unbind();

    target.mViewPager = null;
    target.mMovieDetailSetPagerTab = null;
  }
}

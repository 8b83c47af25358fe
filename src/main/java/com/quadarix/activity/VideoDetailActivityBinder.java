/*
 * Binds the detail screen of a VideoDetailActivity-typed target. Nineteen views are only assigned
 * to target fields, seven views get debounced click listeners that forward to target methods, and
 * two colors are resolved from the given Resources and Theme. Each clickable view is also kept in
 * a private field so unbind can detach its listener. Unbind clears every view field on the target,
 * leaves the color ints alone, and nulls the target so a second call throws.
 */
package com.quadarix.activity;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.quadarix.widget.MovieDetailHeaderFrameLayout;
import com.quadarix.widget.MovieDetailInRecyclerView;
import com.quadarix.widget.MovieDetailRootRelativeLayout;
import com.quadarix.widget.MovieDetailScrollView;
import com.quadarix.widget.SlideBottomTabRelativeLayout;
import com.quadarix.widget.TransparentToolBar;

public class VideoDetailActivityBinder<T extends VideoDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Held only for unbind. The seven View fields below follow the same pattern, one for each
   * clickable view.
   */
  private View clickFrameView;

  private View playView;

  private View playToTvView;

  private View cacheView;

  private View openView;

  private View switchView;

  private View favoriteView;

  public VideoDetailActivityBinder(final T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    // Scratch variable reused for each view that needs both a field assignment and a listener, so
    // each such view is looked up by id just once.
    View view;
    target.movieDetailRclIn = finder.findRequiredViewAsType(source, R.id.movie_detail_rcl_in, "field 'movieDetailRclIn'", MovieDetailInRecyclerView.class);
    target.movieDetailFlTops = finder.findRequiredViewAsType(source, R.id.movie_detail_fl_tops, "field 'movieDetailFlTops'", MovieDetailHeaderFrameLayout.class);
    target.movieDetailDesc = finder.findRequiredViewAsType(source, R.id.movie_detail_desc, "field 'movieDetailDesc'", TextView.class);
    target.videoDetailRoot = finder.findRequiredViewAsType(source, R.id.video_detail_root, "field 'videoDetailRoot'", MovieDetailRootRelativeLayout.class);
    target.movieDetailScroll = finder.findRequiredViewAsType(source, R.id.movie_detail_scroll, "field 'movieDetailScroll'", MovieDetailScrollView.class);
    target.movieDetailBottomTab = finder.findRequiredViewAsType(source, R.id.movie_detail_bottom_tab, "field 'movieDetailBottomTab'", SlideBottomTabRelativeLayout.class);
    target.topImage = finder.findRequiredViewAsType(source, R.id.video_detail_top_img, "field 'topImage'", ImageView.class);
    target.smallPoster = finder.findRequiredViewAsType(source, R.id.movie_detail_small_poster, "field 'smallPoster'", ImageView.class);
    target.videoTitle = finder.findRequiredViewAsType(source, R.id.video_detail_title, "field 'videoTitle'", TextView.class);
    target.ratingBar = finder.findRequiredViewAsType(source, R.id.video_rating, "field 'ratingBar'", RatingBar.class);
    target.videoLevel = finder.findRequiredViewAsType(source, R.id.video_level, "field 'videoLevel'", TextView.class);
    target.detailDescType = finder.findRequiredViewAsType(source, R.id.video_detail_type, "field 'detailDescType'", LinearLayout.class);
    target.videoDirector = finder.findRequiredViewAsType(source, R.id.video_detail_director, "field 'videoDirector'", TextView.class);
    target.videoActor = finder.findRequiredViewAsType(source, R.id.video_detail_actor, "field 'videoActor'", TextView.class);
    // These two labels are fetched as plain View with findRequiredView, so no type cast is checked
    // for them.
    target.noTrailerLabel = finder.findRequiredView(source, R.id.video_detail_no_trailer_label, "field 'noTrailerLabel'");
    target.trailerLabel = finder.findRequiredView(source, R.id.video_detail_trailer_label, "field 'trailerLabel'");
    target.trailerRecyclerView = finder.findRequiredViewAsType(source, R.id.video_detail_trailer, "field 'trailerRecyclerView'", RecyclerView.class);
    target.videoDetailContainer = finder.findRequiredViewAsType(source, R.id.video_detail_container, "field 'videoDetailContainer'", ViewGroup.class);
    // clickFrame is stored as a plain View, unlike the buttons below, which are cast to ImageView
    // with castView before assignment.
    view = finder.findRequiredView(source, R.id.click_frame, "field 'clickFrame' and method 'clickBottomFrame'");
    target.clickFrame = view;
    clickFrameView = view;
    // Each listener captures the final target parameter, not this.target, so nulling this.target
    // in unbind does not stop it. Only setOnClickListener(null) in unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickBottomFrame();
      }
    });
    // playLocalBtn and playToTvBtn follow the same steps. Each is found once, cast to ImageView
    // and kept for unbind, and its click goes to movieDetailIvPlay or playtoTv.
    view = finder.findRequiredView(source, R.id.movie_detail_iv_play, "field 'playLocalBtn' and method 'movieDetailIvPlay'");
    target.playLocalBtn = finder.castView(view, R.id.movie_detail_iv_play, "field 'playLocalBtn'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.movieDetailIvPlay();
      }
    });
    view = finder.findRequiredView(source, R.id.movie_detail_iv_tv, "field 'playToTvBtn' and method 'playtoTv'");
    target.playToTvBtn = finder.castView(view, R.id.movie_detail_iv_tv, "field 'playToTvBtn'", ImageView.class);
    playToTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.playtoTv();
      }
    });
    // The toolbar is bound by the id toolbar with no listener. The favorite action is a separate
    // view, toolbar_favorite, wired below.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", TransparentToolBar.class);
    view = finder.findRequiredView(source, R.id.movie_detail_iv_cache, "field 'movieDetailIvCache' and method 'movieDetailIvCache'");
    target.movieDetailIvCache = finder.castView(view, R.id.movie_detail_iv_cache, "field 'movieDetailIvCache'", ImageView.class);
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.movieDetailIvCache();
      }
    });
    // The open, switch and favorite views are bound for clicks only, with no target field. Unbind
    // removes their listeners but has no field to null for them.
    view = finder.findRequiredView(source, R.id.movie_detail_iv_open, "method 'movieDetailIvOpen'");
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.movieDetailIvOpen();
      }
    });
    view = finder.findRequiredView(source, R.id.movie_detail_iv_switch, "method 'expandDesc'");
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // expandDesc is the only handler here that receives the clicked view.
        target.expandDesc(v);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_favorite, "method 'favorite'");
    favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.favorite();
      }
    });
    // The colors are copied into int fields at bind time and are not reset by unbind.
    target.black87 = Utils.getColor(res, theme, R.color.black87);
    target.black40 = Utils.getColor(res, theme, R.color.black40);
  }

  @Override public void unbind() {
    T target = this.target;
    // Guards against a second unbind. The first call ends by nulling target, so a repeat call
    // throws here instead of failing on the first field assignment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.movieDetailRclIn = null;
    target.movieDetailFlTops = null;
    target.movieDetailDesc = null;
    target.videoDetailRoot = null;
    target.movieDetailScroll = null;
    target.movieDetailBottomTab = null;
    target.topImage = null;
    target.smallPoster = null;
    target.videoTitle = null;
    target.ratingBar = null;
    target.videoLevel = null;
    target.detailDescType = null;
    target.videoDirector = null;
    target.videoActor = null;
    target.noTrailerLabel = null;
    target.trailerLabel = null;
    target.trailerRecyclerView = null;
    target.videoDetailContainer = null;
    target.clickFrame = null;
    target.playLocalBtn = null;
    target.playToTvBtn = null;
    target.toolbar = null;
    target.movieDetailIvCache = null;

    // Listeners are detached before the private view fields are nulled. Otherwise the views would
    // keep the handlers, and with them the captured target, reachable.
    clickFrameView.setOnClickListener(null);
    clickFrameView = null;
    playView.setOnClickListener(null);
    playView = null;
    playToTvView.setOnClickListener(null);
    playToTvView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    openView.setOnClickListener(null);
    openView = null;
    switchView.setOnClickListener(null);
    switchView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;

    // Nulling the target last is what makes the guard above trip on a second call.
    this.target = null;
  }
}

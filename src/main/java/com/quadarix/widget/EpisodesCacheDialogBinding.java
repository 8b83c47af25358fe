/*
 * Base binding for EpisodesCacheDialog. It binds the resolution text view and routes clicks on the
 * exit view to target.close(). unbind detaches that listener and drops the target.
 */
package com.quadarix.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class EpisodesCacheDialogBinding<T extends EpisodesCacheDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener installed here, since that listener holds a reference
   * to target.
   */
  private View closeView;

  public EpisodesCacheDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mMovieDetailTvResolution =
        finder.findRequiredViewAsType(source, R.id.movie_detail_tv_resolution,
            "field 'mMovieDetailTvResolution'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.movie_detail_iv_set_exit, "method 'close'");
    closeView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on one it has just handled,
    // so close is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mMovieDetailTvResolution = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}

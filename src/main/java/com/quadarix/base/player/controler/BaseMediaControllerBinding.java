/*
 * Fills in the shared control fields of a BaseMediaController from a view source and hooks a
 * debounced click on the small play button to clickSmallAction. Subclass bindings call this
 * constructor before binding their own views. unbind nulls the fields, removes the listener and
 * clears target. A second unbind throws IllegalStateException.
 */
package com.quadarix.base.player.controler;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class BaseMediaControllerBinding<T extends BaseMediaController> implements Unbinder {
  /**
   * Protected so subclass bindings can read the target, but they must copy it before calling
   * super.unbind.
   */
  protected T target;

  private View smallActionView;

  public BaseMediaControllerBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.playerControlFrame = finder.findRequiredView(source, R.id.player_control_frame, "field 'playerControlFrame'");
    target.videoDuration = finder.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    target.videoPosition = finder.findRequiredViewAsType(source, R.id.video_position, "field 'videoPosition'", TextView.class);
    view = finder.findRequiredView(source, R.id.play_small_action, "field 'playSmallActionView' and method 'clickSmallAction'");
    target.playSmallActionView = finder.castView(view, R.id.play_small_action, "field 'playSmallActionView'", ImageView.class);
    smallActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSmallAction();
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.player_progress, "field 'progressBar'", SeekBar.class);
    target.videoMask = finder.findRequiredView(source, R.id.video_mask, "field 'videoMask'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the binding has already been cleared, so a repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playerControlFrame = null;
    target.videoDuration = null;
    target.videoPosition = null;
    target.playSmallActionView = null;
    target.progressBar = null;
    target.videoMask = null;

    smallActionView.setOnClickListener(null);
    smallActionView = null;

    // Clearing target is what marks the binding as spent for the check above.
    this.target = null;
  }
}

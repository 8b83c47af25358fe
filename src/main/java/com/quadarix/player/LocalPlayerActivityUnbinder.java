/*
 * ButterKnife binding for LocalPlayerActivity. The constructor finds each required view by id,
 * casts it into the matching activity field, and wires five clickable views to activity handlers
 * through debouncing click listeners. It keeps those five views so that unbind() can detach their
 * listeners. unbind() nulls every bound field and the target, and it can run only once, because a
 * second call finds target null and throws.
 */
package com.quadarix.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class LocalPlayerActivityUnbinder<T extends LocalPlayerActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  private View playControlView;

  private View playingFrameView;

  private View backView;

  private View qualityView;

  private View sourceView;

  public LocalPlayerActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the view is missing or has the wrong type, and the quoted
    // description names the field in the error message.
    target.videoPlayingFrame = finder.findRequiredViewAsType(source, R.id.video_playing_frame, "field \'videoPlayingFrame\'", FrameLayout.class);
    target.playNextHidingFrame = finder.findRequiredViewAsType(source, R.id.fl_play_next_hiding_frame, "field \'playNextHidingFrame\'", FrameLayout.class);
    // play_control is both a field and a click target, so it is found once, cast for the field,
    // and the same View gets the listener.
    view = finder.findRequiredView(source, R.id.player_play_control, "field \'playerPlayControl\' and method \'playAndPause\'");
    target.playerPlayControl = finder.castView(view, R.id.player_play_control, "field \'playerPlayControl\'", ImageView.class);
    playControlView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks, so one burst does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.playAndPause();
      }
    });
    target.playerPlayedTime = finder.findRequiredViewAsType(source, R.id.player_played_time, "field \'playerPlayedTime\'", TextView.class);
    target.playerSeekbar = finder.findRequiredViewAsType(source, R.id.player_seekbar, "field \'playerSeekbar\'", SeekBar.class);
    target.playerLeftTime = finder.findRequiredViewAsType(source, R.id.player_left_time, "field \'playerLeftTime\'", TextView.class);
    target.playerControlFrame = finder.findRequiredViewAsType(source, R.id.player_control_frame, "field \'playerControlFrame\'", RelativeLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress, "field \'progressBar\'", ProgressBar.class);
    target.playerControlFrameTop = finder.findRequiredViewAsType(source, R.id.player_control_frame_top, "field \'playerControlFrameTop\'", LinearLayout.class);
    target.playerControlFrameBottom = finder.findRequiredViewAsType(source, R.id.player_control_frame_bottom, "field \'playerControlFrameBottom\'", LinearLayout.class);
    target.videoQualityListFrame = finder.findRequiredViewAsType(source, R.id.video_quality_list_frame, "field \'videoQualityListFrame\'", ScrollView.class);
    target.playerForwardIndicator = finder.findRequiredViewAsType(source, R.id.player_forward_indicator, "field \'playerForwardIndicator\'", ImageView.class);
    target.playerForwardText = finder.findRequiredViewAsType(source, R.id.player_forward_text, "field \'playerForwardText\'", TextView.class);
    target.playerForwardFrame = finder.findRequiredViewAsType(source, R.id.player_forward_frame, "field \'playerForwardFrame\'", LinearLayout.class);
    // Bound as a plain View, so no cast is needed.
    target.remoteTv = finder.findRequiredView(source, R.id.player_cast_tv, "field \'remoteTv\'");
    // control_event_frame has no field and is looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.control_event_frame, "method \'clickPlayingFrame\'");
    playingFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.clickPlayingFrame();
      }
    });
    // The toolbar back button routes to onBackPressed, so it closes the screen the same way as
    // system back.
    view = finder.findRequiredView(source, R.id.toolbar_back, "method \'onBackPressed\'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.player_video_quality, "method \'selectVideoQuality\'");
    qualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.selectVideoQuality();
      }
    });
    view = finder.findRequiredView(source, R.id.player_video_source, "method \'selectVideoSource\'");
    sourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.selectVideoSource();
      }
    });
  }

  @Override
  public void unbind() {
    // The only guard against a second call, which throws instead of dereferencing the cleared
    // views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.videoPlayingFrame = null;
    target.playNextHidingFrame = null;
    target.playerPlayControl = null;
    target.playerPlayedTime = null;
    target.playerSeekbar = null;
    target.playerLeftTime = null;
    target.playerControlFrame = null;
    target.progressBar = null;
    target.playerControlFrameTop = null;
    target.playerControlFrameBottom = null;
    target.videoQualityListFrame = null;
    target.playerForwardIndicator = null;
    target.playerForwardText = null;
    target.playerForwardFrame = null;
    target.remoteTv = null;

    // Clearing the listeners drops the anonymous classes that capture target, so the views no
    // longer reach the activity.
    playControlView.setOnClickListener(null);
    playControlView = null;

    playingFrameView.setOnClickListener(null);
    playingFrameView = null;

    backView.setOnClickListener(null);
    backView = null;

    qualityView.setOnClickListener(null);
    qualityView = null;

    sourceView.setOnClickListener(null);
    sourceView = null;

    // The target is cleared last, which marks the bindings as cleared for the guard above.
    this.target = null;
  }
}

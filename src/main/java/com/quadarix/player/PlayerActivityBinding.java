/*
 * Connects the player activity's layout to its fields and click handlers, following ButterKnife's
 * generated binder pattern. The constructor looks up each required view by id through the Finder,
 * stores typed views in the target's fields and attaches debouncing click listeners that call
 * target methods. unbind reverses this work: it clears the target's view fields, detaches every
 * listener this binding set and drops its own references. A second unbind throws.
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

public class PlayerActivityBinding<T extends PlayerActivity> implements Unbinder {
    /**
     * Clickable views are kept only so unbind can detach their listeners; the five fields below
     * follow the same pattern.
     */
    private View playerVideoSourceView;
    private View playerVideoQualityView;
    private View playerPlayControlView;
    private View controlEventFrameView;
    private View toolbarBackView;
    private View playerCastTvView;
    /**
     * Set to null by unbind, which also marks the binding as already cleared.
     */
    protected T target;

    /**
     * Required lookups throw if an id is missing from source, so the layout must contain every id
     * used here.
     */
    public PlayerActivityBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.videoPlayingFrame = finder.findRequiredViewAsType(source, R.id.video_playing_frame, "field 'videoPlayingFrame'", FrameLayout.class);
        target.playNextHidingFrame = finder.findRequiredViewAsType(source, R.id.fl_play_next_hiding_frame, "field 'playNextHidingFrame'", FrameLayout.class);
        // One lookup serves both the field and the click method, so the description string names
        // both for the error message.
        View view = finder.findRequiredView(source, R.id.player_video_source, "field 'playerVideoSource' and method 'selectVideoSource'");
        target.playerVideoSource = finder.castView(view, R.id.player_video_source, "field 'playerVideoSource'", TextView.class);
        this.playerVideoSourceView = view;
        // A DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the
        // next main-thread pass, so a rapid double tap calls selectVideoSource once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectVideoSource();
            }
        });
        view = finder.findRequiredView(source, R.id.player_video_quality, "field 'playerVideoQuality' and method 'selectVideoQuality'");
        target.playerVideoQuality = finder.castView(view, R.id.player_video_quality, "field 'playerVideoQuality'", TextView.class);
        this.playerVideoQualityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectVideoQuality();
            }
        });
        view = finder.findRequiredView(source, R.id.player_play_control, "field 'playerPlayControl' and method 'playAndPause'");
        target.playerPlayControl = finder.castView(view, R.id.player_play_control, "field 'playerPlayControl'", ImageView.class);
        this.playerPlayControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.playAndPause();
            }
        });
        target.playerPlayedTime = finder.findRequiredViewAsType(source, R.id.player_played_time, "field 'playerPlayedTime'", TextView.class);
        target.playerSeekbar = finder.findRequiredViewAsType(source, R.id.player_seekbar, "field 'playerSeekbar'", SeekBar.class);
        target.playerLeftTime = finder.findRequiredViewAsType(source, R.id.player_left_time, "field 'playerLeftTime'", TextView.class);
        target.playerControlFrame = finder.findRequiredViewAsType(source, R.id.player_control_frame, "field 'playerControlFrame'", RelativeLayout.class);
        target.progressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.playerControlFrameTop = finder.findRequiredViewAsType(source, R.id.player_control_frame_top, "field 'playerControlFrameTop'", LinearLayout.class);
        target.playerControlFrameBottom = finder.findRequiredViewAsType(source, R.id.player_control_frame_bottom, "field 'playerControlFrameBottom'", LinearLayout.class);
        target.videoQualityList = finder.findRequiredViewAsType(source, R.id.video_quality_list, "field 'videoQualityList'", LinearLayout.class);
        target.videoQualityListFrame = finder.findRequiredViewAsType(source, R.id.video_quality_list_frame, "field 'videoQualityListFrame'", ScrollView.class);
        target.playerForwardIndicator = finder.findRequiredViewAsType(source, R.id.player_forward_indicator, "field 'playerForwardIndicator'", ImageView.class);
        target.playerForwardText = finder.findRequiredViewAsType(source, R.id.player_forward_text, "field 'playerForwardText'", TextView.class);
        target.playerForwardFrame = finder.findRequiredViewAsType(source, R.id.player_forward_frame, "field 'playerForwardFrame'", LinearLayout.class);
        // This view and the two after it are bound only for clicks and are never stored in target
        // fields.
        view = finder.findRequiredView(source, R.id.control_event_frame, "method 'clickPlayingFrame'");
        this.controlEventFrameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickPlayingFrame();
            }
        });
        view = finder.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
        this.toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Routes the toolbar back button to the activity's normal back handling.
                target.onBackPressed();
            }
        });
        view = finder.findRequiredView(source, R.id.player_cast_tv, "method 'pushPlayTv'");
        this.playerCastTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.pushPlayTv();
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the null check act as a guard against unbinding twice.
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing these fields leaves the activity with no references to the bound views.
        t.videoPlayingFrame = null;
        t.playNextHidingFrame = null;
        t.playerVideoSource = null;
        t.playerVideoQuality = null;
        t.playerPlayControl = null;
        t.playerPlayedTime = null;
        t.playerSeekbar = null;
        t.playerLeftTime = null;
        t.playerControlFrame = null;
        t.progressBar = null;
        t.playerControlFrameTop = null;
        t.playerControlFrameBottom = null;
        t.videoQualityList = null;
        t.videoQualityListFrame = null;
        t.playerForwardIndicator = null;
        t.playerForwardText = null;
        t.playerForwardFrame = null;
        // Each listener is removed before its reference is dropped, so the views can no longer
        // call back into the target.
        this.playerVideoSourceView.setOnClickListener(null);
        this.playerVideoSourceView = null;
        this.playerVideoQualityView.setOnClickListener(null);
        this.playerVideoQualityView = null;
        this.playerPlayControlView.setOnClickListener(null);
        this.playerPlayControlView = null;
        this.controlEventFrameView.setOnClickListener(null);
        this.controlEventFrameView = null;
        this.toolbarBackView.setOnClickListener(null);
        this.toolbarBackView = null;
        this.playerCastTvView.setOnClickListener(null);
        this.playerCastTvView = null;
        // Cleared last, so a later unbind fails the check above instead of touching the
        // already-null views.
        this.target = null;
    }
}

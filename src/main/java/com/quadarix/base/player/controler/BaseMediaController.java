/*
 * Holds the player controls shared by the controllers: in its constructor it binds the views,
 * registers itself as the VideoPlayView's media controller, and maps seek bar drags to player
 * seeks. A main-looper handler runs two timed tasks: a progress refresh that reposts itself every
 * second between startProgressUpdate and stopProgressUpdate, and an auto-hide that runs 3 seconds
 * after showControls. Playback callbacks such as start, pause, onPrepare and onStopPlayback only
 * switch those tasks, the loading indicator and control visibility on or off. Progress and seeking
 * do nothing until setPlayer supplies a PlayerControl.
 */
package com.quadarix.base.player.controler;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import annotations.meta.Marker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadarix.base.player.PlayerControl;
import com.quadarix.base.player.format.TimeFormatter;
import com.quadarix.base.player.view.VideoPlayView;
import com.quadarix.metis.R;

@Marker
public class BaseMediaController implements MediaController {
    /**
     * Resolution of the seek bar; a position is mapped to 0..1000, e.g. progress 250 of a 200000
     * duration seeks to 50000.
     */
    private static final int PROGRESS_MAX = 1000;
    protected PlayerControl player;
    protected VideoPlayView videoView;
    @BindView(R.id.video_duration)
    protected TextView videoDuration;
    @BindView(R.id.video_position)
    protected TextView videoPosition;
    @BindView(R.id.play_small_action)
    protected ImageView playSmallActionView;
    @BindView(R.id.player_progress)
    protected SeekBar progressBar;
    @BindView(R.id.video_mask)
    protected View videoMask;
    @BindView(R.id.player_control_frame)
    protected View playerControlFrame;

    /**
     * Cached by updateProgress; before the first refresh it is 0, so any drag seeks to 0.
     */
    protected int duration;
    protected TextView timeLabel;
    /**
     * Starts true, so showControls has no effect until hideControls has run once, for example from
     * onPrepare.
     */
    protected boolean controlsVisible = true;
    private Handler handler = new Handler(Looper.getMainLooper());

    //定时隐藏 controler
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    public BaseMediaController(VideoPlayView videoView) {
        // Binding must happen first, because progressBar is used a few lines below.
        ButterKnife.bind(this, videoView);
        this.videoView = videoView;
        this.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
            }
        });
        // Registers this controller so the view reports playback events back to it.
        videoView.setMediaController(this);
        progressBar.setMax(PROGRESS_MAX);
        tintProgressBar();
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check ignores the setProgress calls made by updateProgress, so the
                // refresh does not turn into a seek loop. The long cast stops overflow: 3600000 ×
                // 1000 would exceed the int range.
                if (fromUser && player != null) {
                    player.seekTo((int) ((long) duration * progress / PROGRESS_MAX));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @OnClick(R.id.play_small_action)
    protected void clickSmallAction() {
        if (videoView != null) {
            // A playing view gets stop rather than a pause, and any other state gets play.
            if (videoView.isPlaying()) {
                videoView.stop();
            } else {
                videoView.play();
            }
        }
    }

    /**
     * 设置视频url
     */
    public void setVideoUrl(String url) {
        if (videoView != null) {
            videoView.setUrl(url);
        }
    }

    private void tintProgressBar() {
        Drawable d = progressBar.getProgressDrawable();
        // Tinting applies only to a layered progress drawable; any other drawable keeps its
        // default colours.
        if (d instanceof LayerDrawable) {
            ((LayerDrawable) d).findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getResources().getColor(R.color.white26), PorterDuff.Mode.SRC_IN);
            ((LayerDrawable) d).findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
            ((LayerDrawable) d).findDrawableByLayerId(android.R.id.secondaryProgress).setColorFilter(progressBar.getResources().getColor(R.color.white54), PorterDuff.Mode.SRC_IN);
        }
    }

    public void playVideoView() {
        videoView.play();
    }

    @Override
    public void pause() {
        stopProgressUpdate();
        showControls();
    }

    @Override
    public void start() {
        // Begins the one-second refresh chain, shows the controls (which arms the auto-hide), and
        // clears the loading indicator.
        startProgressUpdate();
        showControls();
        if (videoView != null) {
            videoView.hideLoading();
        }
    }

    @Override
    public void onStopPlayback() {
        // Shows the loading indicator and hides the controls when playback stops.
        if (videoView != null) {
            videoView.showLoading();
        }
        hideControls();
    }

    @Override
    public void onError() {

    }

    @Override
    public void onPrepare() {
        hideControls();
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void setPlayer(PlayerControl mediaPlayer) {
        this.player = mediaPlayer;
    }

    protected void updateProgress() {
        if (player != null) {
            int position = player.getCurrentPosition();
            duration = player.getDuration();
            // A zero or unknown duration skips the update, which avoids dividing by zero below.
            if (duration > 0) {
                if (videoDuration != null) {
                    videoDuration.setText(TimeFormatter.format(duration));
                    videoPosition.setText(TimeFormatter.format(position));
                }
                // Position scaled to the bar, e.g. 30000 of 120000 gives 250.
                int progress = (int) ((long) position * PROGRESS_MAX / duration);
                // Buffer percent scaled to the bar, e.g. 40 gives 400.
                int secondaryProgress = player.getBufferPercentage() * PROGRESS_MAX / 100;
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                    progressBar.setSecondaryProgress(secondaryProgress);
                }
            }
        }
    }

    public void showControls() {
        // Acts only when hidden; the pending hide is cancelled before a new 3-second hide is
        // posted, so repeated taps never stack timers.
        if (!controlsVisible) {
            videoMask.setVisibility(View.VISIBLE);
            playerControlFrame.setVisibility(View.VISIBLE);
            updateProgress();
            controlsVisible = true;
            // 先取消
            handler.removeCallbacks(hideControlsTask);
            // 3秒后自动隐藏controler
            handler.postDelayed(hideControlsTask, 3000);
        }
    }

    public void hideControls() {
        if (controlsVisible) {
            videoMask.setVisibility(View.GONE);
            playerControlFrame.setVisibility(View.GONE);
            controlsVisible = false;
        }
    }

    @Override
    public void release() {
        // Progress updates stop before the view is released, so no refresh runs against a released
        // player.
        stopProgressUpdate();
        videoView.release();
        hideControls();
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    protected final void startProgressUpdate() {
        handler.post(progressUpdateTask);
    }

    private Runnable progressUpdateTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself every second; each extra startProgressUpdate call adds another chain.
            handler.postDelayed(this, 1000);
        }
    };

    protected final void stopProgressUpdate() {
        // removeCallbacks drops every pending post of the task, which ends all refresh chains.
        handler.removeCallbacks(progressUpdateTask);
    }

    @Override
    public void stop() {
        videoView.stop();
        videoView.seekTo(0);
        // After seeking back to 0, both bars are set to their maximum value.
        progressBar.setProgress(PROGRESS_MAX);
        progressBar.setSecondaryProgress(PROGRESS_MAX);
        hideControls();
    }
}

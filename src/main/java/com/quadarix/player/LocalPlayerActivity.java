/*
 * Plays one video on a screen that asks the fullscreen helper for landscape. onCreate reads the
 * source and title extras, binds the views, and subscribes to bus events and call-state changes
 * before handing the source to a PlayManager, whose event callbacks drive the loading spinner, the
 * play/pause icon and a once-a-second progress refresh. Touch input comes from a gesture frame.
 * Horizontal drags build a pending seek target that is committed when the gesture ends, vertical
 * drags step the music-stream volume, and taps show or hide the control bars, which hide
 * themselves six seconds after the last interaction. Phone calls pause or stop playback and the
 * idle state resumes it, while back, playback end, errors and detail-refresh events all close the
 * screen through exit().
 */
package com.quadarix.player;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.f2prateek.dart.Dart;
import com.quadarix.activity.VideoDetailActivity;
import com.quadarix.metis.R;
import com.quadarix.player.component.GestureDetectorFrame;
import com.quadarix.webview.FullscreenHelper;
import com.belravex.player.PlayerManager;
import com.zenrevo.utils.DisplayUtils;
import com.zenrevo.utils.ToastUtils;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hugo.weaving.DebugLog;

public class LocalPlayerActivity extends FragmentActivity {
  /**
   * These keys must equal the strings the extra injector looks up, so that start() and Dart.inject
   * agree.
   */
  public static final String VIDEO_SOURCE_EXTRA = "VIDEO_SOURCE_EXTRA";
  public static final String VIDEO_TITLE_EXTRA = "VIDEO_TITLE_EXTRA";
  /**
   * Filled by Dart.inject from the intent extras and left null when the extra is missing, in which
   * case onCreate returns before any player is created.
   */
  @Nullable String videoSource;
  @Nullable String videoTitle;
  Context appContext;
  private static final int SEEK_STEP_MS = 1000;
  @BindView(R.id.video_playing_frame) FrameLayout videoPlayingFrame;
  @BindView(R.id.fl_play_next_hiding_frame) FrameLayout playNextHidingFrame;
  @BindView(R.id.player_play_control) ImageView playerPlayControl;
  @BindView(R.id.player_played_time) TextView playerPlayedTime;
  @BindView(R.id.player_seekbar) SeekBar playerSeekbar;
  @BindView(R.id.player_left_time) TextView playerLeftTime;
  @BindView(R.id.player_control_frame) RelativeLayout playerControlFrame;
  @BindView(R.id.progress) ProgressBar progressBar;
  @BindView(R.id.player_control_frame_top) LinearLayout playerControlFrameTop;
  @BindView(R.id.player_control_frame_bottom) LinearLayout playerControlFrameBottom;
  @BindView(R.id.video_quality_list_frame) ScrollView videoQualityListFrame;
  @BindView(R.id.player_forward_indicator) ImageView playerForwardIndicator;
  @BindView(R.id.player_forward_text) TextView playerForwardText;
  @BindView(R.id.player_forward_frame) LinearLayout playerForwardFrame;
  @BindView(R.id.player_cast_tv) View remoteTv;
  private FullscreenHelper webHelper;
  private Handler handler = new Handler();
  private PlayManager player;
  private boolean paused;
  private boolean pausedForCall;
  private boolean stoppedForCall;
  /**
   * Position in milliseconds. It is the start point for startPlayback and the anchor for seek
   * gestures, and it is updated every second by refreshProgress, on seek commit and just before a
   * call stops playback.
   */
  private long currentPlayTime = 0;
  // Integer.MIN_VALUE means no seek gesture is pending
  private long seekTarget = Integer.MIN_VALUE;
  /**
   * initPlayer returns early when this is true.
   */
  private boolean playbackStarted = false;
  /**
   * Unsubscribed in onDestroy.
   */
  private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

  /**
   * Callers pass the source and title that onCreate later reads back through Dart injection.
   */
  public static void start(Activity ctx, String videoSource, String title) {
    Intent intent = new Intent(ctx, LocalPlayerActivity.class);
    intent.putExtra(VIDEO_SOURCE_EXTRA, videoSource);
    intent.putExtra(VIDEO_TITLE_EXTRA, title);
    ctx.startActivity(intent);
  }

  @DebugLog
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    appContext = getApplicationContext();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_player);
    // Registration happens before the empty-source return below, so the unregister in onDestroy
    // always has a matching register.
    EventBus.getDefault().register(this);
    ButterKnife.bind(this);
    // Injection must come before the videoSource check that follows, or the check would always see
    // null.
    Dart.inject(this);
    // The call-state listener registered next is removed again in onDestroy with LISTEN_NONE.
    remoteTv.setVisibility(View.GONE);
    ((TelephonyManager) getSystemService(
        Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    // With no source the screen stays open but player stays null and no seek-bar or gesture
    // listener is installed; the null checks in playAndPause, the call handlers and onDestroy
    // cover that case.
    if (TextUtils.isEmpty(videoSource)) {
      return;
    }
    if (!TextUtils.isEmpty(videoTitle)) {
      ((TextView) findViewById(R.id.player_video_title)).setText(videoTitle);
    }
    setupSeekBarStyle();
    playerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @DebugLog
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // refreshProgress calls setProgress every second, which also fires this callback with
        // fromUser false; without this check every refresh would issue a seek.
        if (fromUser) {
          scheduleHideControls();
          progressBar.setVisibility(View.VISIBLE);
          // refreshProgress writes ratio × 100 into the bar, so the value passed here is on that
          // same percent scale, for example 25 for a quarter of the way.
          player.seekToPercent(progress);
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    webHelper = new FullscreenHelper(this);
    initPlayer();
    ((GestureDetectorFrame) findViewById(R.id.control_event_frame)).setGestureListener(
        new GestureDetectorFrame.GestureListener() {
          @Override public void onHorizontalScroll(float distance) {
            seekByDelta(distance);
          }

          @Override public void onVerticalScroll(float distance) {
            adjustVolume(distance);
          }

          @Override public void onGestureEnd() {
            // A gesture end commits only if a horizontal drag set a target; a pure vertical or tap
            // gesture leaves playback alone.
            if (seekTarget != Integer.MIN_VALUE) {
              commitSeek();
            }
          }

          @Override public void onTap(MotionEvent event) {
            clickPlayingFrame();
          }
        });
  }

  private void setupSeekBarStyle() {
    Drawable drawable = playerSeekbar.getProgressDrawable();
    // Tinting applies only to a layered progress drawable; SRC_IN keeps each layer's shape but
    // replaces its colour.
    if (drawable instanceof LayerDrawable) {
      ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.background).setColorFilter(
          getResources().getColor(R.color.white26), PorterDuff.Mode.SRC_IN);
      ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.progress).setColorFilter(
          getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
    }
  }

  @DebugLog
  @Override protected void onStop() {
    super.onStop();
    // Pauses playback when the screen is no longer visible; pauseOnStop acts only if the player is
    // playing and not already paused.
    pauseOnStop();
  }

  @DebugLog
  private void seekByDelta(float distance) {
    if (player == null) {
      return;
    }
    int duration = player.getDurationMillis();
    // Drags are ignored until both the position and the duration are known and positive.
    if (currentPlayTime <= 0 || duration <= 0) {
      return;
    }
    // The first move of a gesture anchors the target at the current position, and later moves
    // accumulate onto it.
    if (seekTarget == Integer.MIN_VALUE) {
      seekTarget = currentPlayTime;
    }
    // Positive distance moves backward at 1000 ms per unit. For example, at 60000 ms a distance of
    // 2.5 gives 57500 and -3 gives 63000, then the result is clamped to [0, duration].
    seekTarget -= (SEEK_STEP_MS * distance);
    if (seekTarget < 0) {
      seekTarget = 0;
    }
    if (seekTarget > duration) {
      seekTarget = duration;
    }
    playerForwardFrame.setVisibility(View.VISIBLE);
    showSeekTime(seekTarget);
    playerForwardIndicator.setImageResource(
        distance > 0 ? R.drawable.icon_player_rewind : R.drawable.icon_player_forward);
    // Hides the control bars so they don't overlap the seek overlay.
    hideControlsTask.run();
  }

  @DebugLog
  private void showSeekTime(long seekTarget) {
    if (player != null) {
      String totalTime = player.getDurationText();
      // The target is converted to whole seconds by truncation, so 57500 ms becomes 57.
      String toTime = player.formatTime((int) (seekTarget / 1000));
      String targetTime = String.format(toTime + "  /" + totalTime);
      SpannableString ss = new SpannableString(targetTime);
      // The target time is drawn at 18dp in white and the "  /total" remainder at 12dp in white54,
      // split at the length of toTime.
      ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(this, 18.0F)), 0, toTime.length(),
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(this, 12.0F)), toTime.length(), ss.length(),
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0,
          toTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white54)),
          toTime.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      playerForwardText.setText(ss);
    }
  }

  private void commitSeek() {
    if (seekTarget != Integer.MIN_VALUE) {
      progressBar.setVisibility(View.VISIBLE);
      playerForwardFrame.setVisibility(View.GONE);
      // Copying the target into currentPlayTime lets the next gesture start from the new point
      // even before the next progress refresh, and resetting the sentinel ends the pending seek.
      currentPlayTime = seekTarget;
      seekTarget = Integer.MIN_VALUE;
      player.seekTo(currentPlayTime);
    }
  }

  @Override protected @DebugLog void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // webHelper is null when onCreate returned early for an empty source.
    if (webHelper != null) {
      webHelper.setLandscape();
    }
  }

  @DebugLog
  private void initPlayer() {
    if (playbackStarted) {
      return;
    }
    PlayerManager.initSecurity(appContext, "");
    PlayerManager.init(appContext);
    player = new PlayManager();
    player.init(appContext, videoPlayingFrame);
    // The listener is set before startPlayback so that the first player events reach the handler.
    player.setListener(new PlayerEventHandler());
    startPlayback();
  }

  @DebugLog
  private void startPlayback() {
    progressBar.setVisibility(View.VISIBLE);
    Timber.d("currentPlayTime: %d", currentPlayTime);
    // Starts from currentPlayTime, which is 0 on first launch and the saved position when
    // restarting after a call.
    player.startPlay(videoSource, null, currentPlayTime, appContext);
  }

  @DebugLog
  @Override protected void onDestroy() {
    super.onDestroy();
    subscriptions.unsubscribe();
    // The progress loop reads the player on every tick, so it is removed before the player is
    // released.
    handler.removeCallbacks(progressTask);
    EventBus.getDefault().unregister(this);
    if (player != null) {
      player.release();
    }
    ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
        PhoneStateListener.LISTEN_NONE);
  }

  @OnClick(R.id.control_event_frame) protected void clickPlayingFrame() {
    // A tap hides the controls when either the control bars or the quality list is showing.
    // Otherwise it slides both bars back to zero translation and restarts the hide timer.
    if (playerControlFrame.getVisibility() == View.VISIBLE
        || videoQualityListFrame.getVisibility() == View.VISIBLE) {
      hideControlsTask.run();
    } else {
      // A ViewPropertyAnimator keeps its listener for later animations, so show and hide each set
      // their own; otherwise the hide listener's GONE would also fire at the end of a show.
      playerControlFrameTop.animate().setListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {
          playerControlFrame.setVisibility(View.VISIBLE);
        }

        @Override public void onAnimationEnd(Animator animation) {
        }

        @Override public void onAnimationCancel(Animator animation) {
        }

        @Override public void onAnimationRepeat(Animator animation) {
        }
      }).translationY(0.f).setInterpolator(new AccelerateDecelerateInterpolator());
      playerControlFrameBottom.animate()
          .translationY(0.f)
          .setInterpolator(new AccelerateDecelerateInterpolator());
      scheduleHideControls();
    }
  }

  /**
   * Removing the pending task first means only the latest interaction's 6000 ms countdown runs.
   */
  private void scheduleHideControls() {
    handler.removeCallbacks(hideControlsTask);
    handler.postDelayed(hideControlsTask, 6000);
  }

  private Runnable hideControlsTask = new Runnable() {
    @Override public void run() {
      if (playerControlFrame.getVisibility() == View.VISIBLE) {
        // The top bar slides up and the bottom bar down by their own heights, and the frame
        // becomes GONE only when the top animation ends.
        playerControlFrameTop.animate().setListener(new Animator.AnimatorListener() {
          @Override public void onAnimationStart(Animator animation) {
          }

          @Override public void onAnimationEnd(Animator animation) {
            playerControlFrame.setVisibility(View.GONE);
          }

          @Override public void onAnimationCancel(Animator animation) {
          }

          @Override public void onAnimationRepeat(Animator animation) {
          }
        }).translationY(-playerControlFrameTop.getHeight())
            .setInterpolator(new AccelerateDecelerateInterpolator());
        playerControlFrameBottom.animate()
            .translationY(playerControlFrameBottom.getHeight())
            .setInterpolator(new AccelerateDecelerateInterpolator());
      }
    }
  };

  /**
   * Reschedules itself every 1000 ms after each refresh; it is posted from onPlayEvent and removed
   * in exit and onDestroy.
   */
  private Runnable progressTask = new Runnable() {
    @Override public void run() {
      refreshProgress();
      handler.postDelayed(progressTask, 1000);
    }
  };

  @DebugLog
  private void refreshProgress() {
    currentPlayTime = player.getPlayedMillis();
    playerPlayedTime.setText(player.getPlayedTimeText());
    playerLeftTime.setText(player.getDurationText());
    // The ratio is scaled to 0–100 and truncated, so 0.375 becomes 37.
    playerSeekbar.setProgress((int) (player.getProgressRatio() * 100));
  }

  @DebugLog
  private void showError() {
    ToastUtils.show(R.string.error_common_msg);
    exit();
  }

  private void onPlaybackEnded() {
    exit();
  }

  @OnClick(R.id.toolbar_back) @Override public void onBackPressed() {
    exit();
  }

  public void exit() {
    // The loop is removed before finish so it stops updating views of a closing activity.
    handler.removeCallbacks(progressTask);
    finish();
  }

  @OnClick(R.id.player_play_control) protected void playAndPause() {
    if (player == null) {
      return;
    }
    scheduleHideControls();
    // paused is the toggle state, and the icon shows the action the next tap will perform: the
    // start icon while paused.
    if (!paused) {
      player.pause();
      paused = true;
      playerPlayControl.setImageResource(R.drawable.selector_player_start);
    } else {
      paused = false;
      player.resume();
      playerPlayControl.setImageResource(R.drawable.selector_player_pause);
    }
  }

  @DebugLog
  private void pauseOnStop() {
    // Acts only on running, unpaused playback, so a video the user already paused is left as it
    // is.
    if (!paused && player != null && player.isPlaying()) {
      player.pause();
      paused = true;
      playerPlayControl.setImageResource(R.drawable.selector_player_start);
    }
  }

  @DebugLog
  private void resumeIfPaused() {
    if (player != null && paused) {
      paused = false;
      player.resume();
      playerPlayControl.setImageResource(R.drawable.selector_player_pause);
    }
  }

  @DebugLog
  private void pauseForCall() {
    // Stops instead of pausing; the position is saved first so resumeFromCall can restart from it,
    // and stoppedForCall tells the idle state which resume path to take.
    if (player != null && player.isPlaying()) {
      currentPlayTime = player.getPlayedMillis();
      player.stop();
      paused = true;
      stoppedForCall = true;
      playerPlayControl.setImageResource(R.drawable.selector_player_start);
    }
  }

  @DebugLog
  private void resumeFromCall() {
    if (player != null) {
      // Restarts from currentPlayTime; paused stays true here until a start event in onPlayEvent
      // clears it.
      startPlayback();
      playerPlayControl.setImageResource(R.drawable.selector_player_pause);
    }
  }

  private PhoneStateListener phoneStateListener = new PhoneStateListener() {
    @Override public void onCallStateChanged(int state, String incomingNumber) {
      // Ringing pauses playback, off-hook stops it, and idle undoes whichever of the two happened,
      // with the stopped case taking precedence.
      switch (state) {
        case TelephonyManager.CALL_STATE_OFFHOOK:
          pauseForCall();
          break;
        case TelephonyManager.CALL_STATE_RINGING:
          // The flag is recorded only when playback was running, so a video the user had paused
          // before the ring is not resumed after the call.
          if (!paused && player != null && player.isPlaying()) {
            pausedForCall = true;
          }
          pauseOnStop();
          break;
        case TelephonyManager.CALL_STATE_IDLE:
          // Both flags are cleared so that a later idle state does not resume playback a second
          // time.
          if (stoppedForCall) {
            stoppedForCall = false;
            pausedForCall = false;
            resumeFromCall();
          } else if (pausedForCall) {
            pausedForCall = false;
            resumeIfPaused();
          }
          break;
        default:
          break;
      }
    }
  };

  @OnClick(R.id.player_video_quality) protected void selectVideoQuality() {
    hideControlsTask.run();
    scheduleHideControls();
  }

  @OnClick(R.id.player_video_source) protected void selectVideoSource() {
    hideControlsTask.run();
    scheduleHideControls();
  }

  class PlayerEventHandler implements PlayManager.PlayListener {

    // event codes are the player's own
    @DebugLog
    @Override public void onPlayEvent(int eventType, Bundle arg) {
      // Codes 106 and 113 get identical handling: they clear paused, hide the overlay and spinner,
      // start the progress loop and show the pause icon.
      if (eventType == 106) {
        paused = false;
        playNextHidingFrame.setVisibility(View.GONE);
        handler.post(progressTask);
        progressBar.setVisibility(View.GONE);
        playerPlayControl.setImageResource(R.drawable.selector_player_pause);
      } else if (eventType == 113) {
        paused = false;
        playNextHidingFrame.setVisibility(View.GONE);
        handler.post(progressTask);
        progressBar.setVisibility(View.GONE);
        playerPlayControl.setImageResource(R.drawable.selector_player_pause);
      } else if (eventType == 105) {
        handler.post(progressTask);
        progressBar.setVisibility(View.GONE);
      } else if (eventType == 103) {
        progressBar.setVisibility(View.VISIBLE);
      } else if (eventType == 108) {
        paused = false;
      } else if (eventType == 110) {
        onPlaybackEnded();
      } else if (eventType == 109) {
        progressBar.setVisibility(View.VISIBLE);
        paused = false;
        showError();
      }
      // Every code is logged, including the ones none of the branches handle.
      Timber.i("event type is %d", eventType);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(VideoDetailActivity.DetailRefreshEvent event) {
    exit();
  }

  /**
   * Collects vertical drag distance until it adds up to at least one whole volume step.
   */
  private float volumeAccumulator;

  private void adjustVolume(float distance) {
    volumeAccumulator += distance;
    // Each 12 units of accumulated distance make one step, truncated toward zero. For example, 5
    // then 8 gives 13, which is step 1; -25 gives step -2. The accumulator resets to 0, so any
    // remainder is dropped.
    int step = (int) (volumeAccumulator / 12);
    if (Math.abs(step) >= 1) {
      volumeAccumulator = 0;
      AudioManager audioManager =
          ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
      int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // The new volume is clamped to [0, max]; for example, current 14 with max 15 and step 2
      // gives 15.
      if (step + currentVolume > max) {
        currentVolume = max;
      } else {
        currentVolume += step;
      }
      if (currentVolume < 0) {
        currentVolume = 0;
      }
      // These flags show the system volume panel and play the feedback sound on each change.
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
          AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }
  }
}

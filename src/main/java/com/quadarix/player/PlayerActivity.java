/*
 * Full-screen video player: it takes a list of media sources or an episode list from the launching
 * intent, resolves one source through the parser into quality streams, and plays one stream in the
 * embedded player. Control runs startPlayer, loadSelectedSource, parseSource, playMatchedQuality
 * and then playQuality, while player event callbacks drive progress updates, fallback to other
 * sources and the move to the next episode. The chosen source and quality are saved to shared
 * preferences, and the play position goes to the record and history stores so the next playQuality
 * resumes from it. Gestures seek and change volume, while network, phone-call and device-service
 * listeners pause the player, prompt the user or close the player.
 */
package com.quadarix.player;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.f2prateek.dart.Dart;
import com.quadarix.activity.VideoDetailActivity;
import com.quadarix.base.helper.storage.PlayHistoryStore;
import com.quadarix.base.helper.storage.PlayRecordStore;
import com.quadarix.metis.R;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.model.persistence.PlayRecord;
import com.quadarix.model.video.Episode;
import com.quadarix.model.video.MediaFiles;
import com.quadarix.model.video.MediaSource;
import com.quadarix.model.video.VideoDetail;
import com.quadarix.moredevice.bean.DeviceItem;
import com.quadarix.moredevice.service.MoreDeviceService;
import com.quadarix.network.HttpResultFunc;
import com.quadarix.network.api.program.ProgramApi;
import com.quadarix.network.receiver.NetReceiver;
import com.quadarix.player.component.GestureDetectorFrame;
import com.quadarix.player.panel.QualityPanel;
import com.quadarix.ui.fragment.dialog.DeviceListDialogFragment;
import com.quadarix.webview.FullscreenHelper;
import com.belravex.player.PlayerManager;
import com.belravex.videoParser.VideoParser;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.model.ParsedResult;
import com.belravex.videoParser.model.StreamInfo;
import com.umeng.analytics.MobclickAgent;
import com.zenrevo.utils.DialogUtils;
import com.zenrevo.utils.DisplayUtils;
import com.zenrevo.utils.ListUtils;
import com.zenrevo.utils.NetworkUtils;
import com.zenrevo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Registered as a NetReceiver listener from onStart to onStop, so onNetStateChanged reacts to loss
 * of connection or a switch to mobile data only while the activity is visible.
 */
public class PlayerActivity extends FragmentActivity
        implements NetReceiver.NetStateListener {
    private static final int SECOND_MS = 1000;

    /**
     * Extra holding a serializable list of MediaSource, read directly in onCreate rather than
     * through the Dart injector.
     */
    public static final String SOURCE_EXTRA = "VIDEO_SOURCE_EXTRA";
    /**
     * Preferences file where saveSelection stores the last source and quality; onCreate reads them
     * back with empty-string defaults.
     */
    private static final String PREFERENCE_NAME = "VIDEO_PREFERENCE";
    private static final String QUALITY_KEY = "VIDEO_QUALITY_KEY";
    private static final String SOURCE_KEY = "VIDEO_SOURCE_KEY";

    public static final String EPISODE_LIST_EXTRA = "VIDEO_EPISODE_LIST_EXTRA";
    public static final String EPISODE_INDEX_EXTRA = "VIDEO_EPISODE_INDEX_EXTRA";
    public static final String EPISODE_SORT_EXTRA = "VIDEO_EPISODE_SORT_EXTRA";
    public static final String TITLE_EXTRA = "VIDEO_TITLE_EXTRA";
    public static final String SID_EXTRA = "VIDEO_SID_EXTRA";
    public static final String PID_EXTRA = "VIDEO_PID_EXTRA";
    public static final String CONTENT_TYPE_EXTRA = "VIDEO_CONTENT_TYPE_EXTRA";

    /**
     * Event names for reportPlayEvent: only START_PLAY_EVENT stamps the start time, and the other
     * two report seconds elapsed since that stamp.
     */
    public static final String START_PLAY_EVENT = "startplay";
    public static final String EXIT_USER_EVENT = "userexit";
    public static final String SELF_END_EVENT = "selfend";

    @BindView(R.id.player_seekbar) SeekBar playerSeekbar;
    @BindView(R.id.video_playing_frame) FrameLayout videoPlayingFrame;
    @BindView(R.id.player_control_frame) RelativeLayout playerControlFrame;
    @BindView(R.id.player_control_frame_top) LinearLayout playerControlFrameTop;
    @BindView(R.id.player_control_frame_bottom) LinearLayout playerControlFrameBottom;
    @BindView(R.id.player_forward_frame) LinearLayout playerForwardFrame;
    @BindView(R.id.player_forward_indicator) ImageView playerForwardIndicator;
    @BindView(R.id.player_forward_text) TextView playerForwardText;
    @BindView(R.id.player_play_control) ImageView playerPlayControl;
    @BindView(R.id.player_left_time) TextView playerLeftTime;
    @BindView(R.id.player_played_time) TextView playerPlayedTime;
    @BindView(R.id.video_quality_list_frame) ScrollView videoQualityListFrame;
    @BindView(R.id.video_quality_list) LinearLayout videoQualityList;
    @BindView(R.id.progress) ProgressBar progressBar;
    @BindView(R.id.player_video_quality) TextView playerVideoQuality;
    @BindView(R.id.player_video_source) TextView playerVideoSource;
    @BindView(R.id.fl_play_next_hiding_frame) FrameLayout playNextHidingFrame;

    /**
     * Filled by the Dart extra injector; episodeIndex is a primitive, so it is 0 when the index
     * extra is absent.
     */
    @Nullable ArrayList<Episode> episodes;
    @Nullable int episodeIndex;
    @Nullable String episodeSort;
    @Nullable String videoTitle;

    private VideoParser parserManager;
    private PlayManager playerCore;

    private PlayerActivity.DeviceServiceConnection deviceConnection;
    private MoreDeviceService.DeviceBinder deviceBinder;
    private AlertDialog mobileDataDialog;
    private AlertDialog noNetworkDialog;

    Context appContext;
    private FullscreenHelper webView;
    private QualityPanel qualityPanel;

    /**
     * Candidate sources for the current video, taken either from the intent or from the fetched
     * program detail; loadSelectedSource and onSourceFailed index into it and assume it is
     * non-empty.
     */
    List<? extends MediaSource> sources;
    /**
     * Streams of the currently parsed source: cleared at the start of every parse and set only
     * once a parse returns at least one stream.
     */
    private ParsedResult parseResult;
    private String selectedQuality;
    private String selectedSource;

    /**
     * Created while the activity is constructed on the main thread, so every Runnable posted here
     * runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Local mirror of the player state, used by the play/pause toggle and the pause and resume
     * helpers; it is never read back from the player.
     */
    private boolean paused;
    /**
     * Last known position in milliseconds, refreshed every second by updateProgress and used as
     * the starting point of a gesture seek.
     */
    private long playPosition = 0;
    /**
     * Integer.MIN_VALUE means no gesture seek is pending; seekPreview moves the target and
     * commitSeek applies it and restores the sentinel.
     */
    private long seekTarget = Integer.MIN_VALUE;
    /**
     * Names of sources that failed for this video; onSourceFailed closes the player once the set's
     * size reaches the number of sources.
     */
    private HashSet<String> failedSources = new HashSet<>();
    /**
     * Set when the user accepts the mobile-data prompt and kept for the activity's lifetime, so
     * later network checks skip the prompt.
     */
    private boolean mobileDataAllowed = false;
    /**
     * True once the parser has initialised; after that, startPlayer calls go straight to
     * loadSelectedSource.
     */
    private boolean sourceReady = false;
    private List<DeviceItem> devices;

    /**
     * Sum of vertical scroll distance not yet turned into a volume step.
     */
    private float volumeAccumulator;

    /**
     * -1 until the first start event; reportPlayEvent uses it to send the start only once and to
     * compute elapsed seconds for later events.
     */
    private long startTime = -1;
    private String videoSid;
    private String videoPid;
    private String contentType;
    /**
     * Holds the program fetch and parser-init subscriptions so that onDestroy can cancel them
     * before their callbacks touch released views.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * When the device service connects, keeps its binder and a first device list, then starts a
     * search; pushPlayTv reads both.
     */
    private class DeviceServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (iBinder instanceof MoreDeviceService.DeviceBinder) {
                deviceBinder = (MoreDeviceService.DeviceBinder) iBinder;
                devices = deviceBinder.getDevices();
                deviceBinder.startSearch();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            deviceBinder = null;
        }
    }


    /**
     * Slides the top bar up and the bottom bar down by their own heights, then hides the whole
     * control frame once the top animation ends; the quality panel is hidden whether or not the
     * controls were visible.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (playerControlFrame.getVisibility() == View.VISIBLE) {
                playerControlFrameTop.animate().setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playerControlFrame.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).translationY(-playerControlFrameTop.getHeight())
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                playerControlFrameBottom.animate()
                        .translationY(playerControlFrameBottom.getHeight())
                        .setInterpolator(new AccelerateDecelerateInterpolator());
            }
            qualityPanel.hide();
        }
    };

    /**
     * Refreshes the time labels and the seek bar once a second by reposting itself; it stops only
     * when removeCallbacks runs in finishPlayer or onDestroy.
     */
    private Runnable progressUpdateTask = new Runnable() {

        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(progressUpdateTask, 1000);
        }
    };

    /**
     * An answered or dialled call saves the position and pauses, while a ringing call only pauses;
     * returning to idle resumes nothing, so the user restarts playback with the play control.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    savePositionAndPause();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    pauseIfPlaying();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                default:
            }
        }
    };

    /**
     * Sends an analytics log with the content type, the sid and a duration. A start event is sent
     * once per activity, stamps startTime and reports 0; any other event reports whole seconds
     * since that stamp, e.g. 95400 ms later gives 95.
     */
    @hugo.weaving.DebugLog
    private void reportPlayEvent(String event) {
        String duration;

        if (START_PLAY_EVENT.equals(event)) {
            if (startTime > 0) {
                return;
            }

            startTime = System.currentTimeMillis();
            duration = "0";
        } else {
            duration = String.valueOf((System.currentTimeMillis() - startTime) / 1000);
        }

        Map<String, String> param = new HashMap<>();
        param.put("contentType", contentType);
        param.put("videoSid", videoSid);
        param.put("playStatus", "success");
        param.put("duration", duration);

        Tracker.sendLog("play", event, param);
    }

    /**
     * Clears per-video state before the next episode plays: failed sources, position, seek bar and
     * time labels. It shows the play-next hiding frame again until the player reports that it is
     * running.
     */
    private void resetPlayback() {
        failedSources.clear();
        playPosition = 0;
        playerSeekbar.setProgress(0);
        playerPlayedTime.setText("00:00:00");
        playerLeftTime.setText("00:00:00");
        playNextHidingFrame.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.player_video_title);
        title.setText(videoTitle);
    }

    /**
     * Fetches the episode's program detail and, on the main thread, replaces sources with its
     * media files and calls startPlayer; an empty media list goes through onError just like a
     * failed request.
     */
    private void playEpisode(Episode episode) {
        Subscription subscription = ProgramApi.createService()
                .getProgram(episode.getId())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleDetail((VideoDetail) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // While this reference is set, checkNetworkBeforePlay returns true; the
                        // dismiss listener clears it so a later failure can build a new dialog.
                        if (noNetworkDialog == null) {
                            noNetworkDialog = DialogUtils.createDialog(PlayerActivity.this, "获取节目信息失败\r\n点击退出");
                            noNetworkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    noNetworkDialog = null;
                                }
                            });
                        }
                    }

                    public void handleDetail(VideoDetail detail) {
                        ArrayList<MediaFiles> list = detail.getMediaFiles();
                        if (ListUtils.isEmpty(list)) {
                            onError(new Exception());
                        } else {
                            sources = list;
                            startPlayer();
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Tints the background and progress layers of the seek bar's layer drawable; any other
     * drawable type is left as it is.
     */
    private void styleSeekBar() {
        Drawable seekBarDrawable = playerSeekbar.getProgressDrawable();
        if (seekBarDrawable instanceof LayerDrawable) {
            ((LayerDrawable) seekBarDrawable).findDrawableByLayerId(android.R.id.background)
                    .setColorFilter(getResources().getColor(R.color.white26), PorterDuff.Mode.SRC_IN);
            ((LayerDrawable) seekBarDrawable).findDrawableByLayerId(android.R.id.progress)
                    .setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Turns a horizontal drag into a pending seek without seeking yet. The target starts from
     * playPosition, moves back one second per unit of distance and is clamped to 0..duration, e.g.
     * position 60000 and distance 2.5 give 57500, and a negative distance moves forward. Nothing
     * happens until playback has both a position and a duration.
     */
    @hugo.weaving.DebugLog
    private void seekPreview(float distance) {
        if (playerCore == null) {
            return;
        }

        int duration = playerCore.getDurationMillis();
        if (playPosition > 0 && duration > 0) {
            if (seekTarget == Integer.MIN_VALUE) {
                seekTarget = playPosition;
            }
            seekTarget -= SECOND_MS * distance;

            if (seekTarget < 0) {
                seekTarget = 0;
            }
            if (seekTarget > duration) {
                seekTarget = duration;
            }

            playerForwardFrame.setVisibility(View.VISIBLE);
            this.showSeekTime(seekTarget);

            // A positive distance shows the rewind icon, matching the subtraction above.
            playerForwardIndicator.setImageResource(distance > 0 ? R.drawable.icon_player_rewind :
                    R.drawable.icon_player_forward);
            // Hides the control bars so they do not cover the seek indicator.
            hideControlsTask.run();
        }
    }

    /**
     * Builds the target time, two spaces, a slash and the total duration. The target part is
     * styled at 18sp white and the rest at 12sp in white54; the target is truncated to whole
     * seconds before formatting.
     */
    @hugo.weaving.DebugLog
    private void showSeekTime(long time) {
        if (playerCore == null) {
            return;
        }

        String total = playerCore.getDurationText();
        String seek = playerCore.formatTime((int) (time / 1000));
        String text = String.format(seek + "  /" + total);

        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.spToPx(this, 18)), 0, seek.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.spToPx(this, 12)), seek.length(), ss.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, seek.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white54)), seek.length(), ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        playerForwardText.setText(ss);
    }

    /**
     * Applies a pending gesture seek: shows the spinner and hides the indicator. It restores the
     * sentinel before seeking, so the next drag starts from the new position.
     */
    private void commitSeek() {
        if (seekTarget != Integer.MIN_VALUE) {
            progressBar.setVisibility(View.VISIBLE);
            playerForwardFrame.setVisibility(View.GONE);
            playPosition = seekTarget;
            seekTarget = Integer.MIN_VALUE;
            playerCore.seekTo(playPosition);
        }
    }

    /**
     * Starts the given stream at the stored position for this video, or at 0 when no play record
     * exists. The quality label falls back to the raw bit type when no label is known.
     */
    @hugo.weaving.DebugLog
    private void playQuality(@NonNull StreamInfo info) {
        progressBar.setVisibility(View.VISIBLE);

        selectedQuality = info.bitType;
        String label = PlayerLabels.qualityLabels.get(selectedQuality);
        playerVideoQuality.setText(TextUtils.isEmpty(label)
                ? selectedQuality :
                label
        );

        PlayRecord record = PlayRecordStore.getInstance().findRecord(videoSid);
        if (record != null) {
            playPosition = record.getTimestamp();
        } else {
            playPosition = 0;
        }

        // The resume toast appears only for a stored position of at least one second and not after
        // a user quality or source switch; the flag is reset afterwards, so only that one start is
        // silent.
        if (playPosition >= 1000 && !skipResumeTip) {
            ToastUtils.showLong("您上次观看到了" + formatTime((int) (playPosition / 1000))
                    + ", 从此处继续播放");
        }
        skipResumeTip = false;

        timber.log.Timber.v("currentPlayTime: %d", playPosition);
        // Only the first segment's URL is handed to the player, together with the whole parse
        // result.
        playerCore.startPlay(info.segments.get(0).url, parseResult, playPosition, appContext);
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds, e.g. 3725 gives 01:02:05; hours
     * are not capped at 24.
     */
    private String formatTime(int secs) {
        int hour = secs / 3600;
        int min = (secs % 3600) / 60;
        int sec = (secs % 3600) % 60;
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * Shows the spinner and reloads through loadSelectedSource, which picks the source named by
     * selectedSource; both callers set selectedSource before calling.
     */
    @hugo.weaving.DebugLog
    private void playSource(@NonNull MediaSource source) {
        progressBar.setVisibility(View.VISIBLE);
        loadSelectedSource();
    }

    /**
     * Picks the stream whose bit type matches the saved quality, ignoring case, or else the first
     * stream; an empty saved quality always falls back to the first. It needs a parse result with
     * at least one stream, which parseSource ensures before calling.
     */
    @hugo.weaving.DebugLog
    private void playMatchedQuality() {
        progressBar.setVisibility(View.VISIBLE);

        StreamInfo selected = null;
        for (StreamInfo info : parseResult.getUrls()) {
            if (selectedQuality.equalsIgnoreCase(info.bitType)) {
                selected = info;
                break;
            }
        }
        playQuality(selected != null ? selected : parseResult.getUrls().get(0));
    }

    @Override
    @hugo.weaving.DebugLog
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (webView != null) {
            webView.setLandscape();
        }
    }

    /**
     * On the first call it sets up the player manager, the PlayManager wrapper with its event
     * listener, and the parser, then initialises the parser off the main thread.
     * loadSelectedSource runs only after that init succeeds, and a failed init shows a toast and
     * closes the player.
     */
    @hugo.weaving.DebugLog
    private void startPlayer() {
        if (sourceReady) {
            loadSelectedSource();
            return;
        }

        PlayerManager.initSecurity(appContext, "");
        PlayerManager.init(appContext);

        playerCore = new PlayManager();
        playerCore.init(appContext, videoPlayingFrame);
        playerCore.setListener(new PlayerEventListener());

        parserManager = VideoParser.getInstance();
        parserManager.setContext(this.getApplicationContext());

        // init runs on an io thread and the result is delivered on the main thread. If
        // initialisation fails, the player shows a toast and closes.
        Subscription subscription = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                checkParser((Subscriber) o);
            }

            public void checkParser(Subscriber<? super Boolean> subscriber) {
                boolean result = parserManager.init();
                if (result) {
                    subscriber.onNext(result);
                } else {
                    subscriber.onError(new Exception());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    public void handleReady(Boolean ready) {
                        sourceReady = true;
                        loadSelectedSource();
                    }

                    @Override
                    public void onNext(Object ready) {
                        handleReady((Boolean) ready);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(PlayerActivity.this.getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
                        finishPlayer();
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Resolves selectedSource against sources, adopts that source's own spelling, shows its label
     * or raw name, and starts parsing its URL. E.g. with sources a and b, a saved 'B' selects b,
     * and a saved name matching neither selects a. It needs a non-empty sources list and a
     * non-null selectedSource.
     */
    @hugo.weaving.DebugLog
    private void loadSelectedSource() {
        // the last source matching the saved one wins, otherwise the first one
        MediaSource selected = sources.get(0);
        for (MediaSource source : sources) {
            if (selectedSource.equalsIgnoreCase(source.getSource())) {
                selected = source;
            }
        }
        selectedSource = selected.getSource();
        playerVideoSource.setText(TextUtils.isEmpty(PlayerLabels.sourceLabels.get(selectedSource))
                ? selectedSource :
                PlayerLabels.sourceLabels.get(selectedSource)
        );
        progressBar.setVisibility(View.VISIBLE);
        parseSource(selected.getUrl());
    }

    /**
     * The parser's callback may arrive on another thread, so both outcomes are handed to the main
     * thread. A parse error, or a success with no streams, counts as a failed source; otherwise
     * the result is stored and the matching quality is played.
     */
    @hugo.weaving.DebugLog
    private void parseSource(String url) {
        // Cleared first so the quality panel never shows streams of a previous source while this
        // one parses.
        parseResult = null;
        parserManager.parse(url, new IParseCallback() {
            @Override
            public void onParseResult(final IParseCallback.ParseType parseType, final IParseCallback.ErrorType errorType,
            final ParsedResult result, String error) {
                if (parseType != IParseCallback.ParseType.PARSE_OK ||
                        errorType != IParseCallback.ErrorType.ERROR_PARSER_NOERROR) {
                    PlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSourceFailed();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null || ListUtils.isEmpty(result.urls)) {
                                onSourceFailed();
                            } else {
                                parseResult = result;
                                playMatchedQuality();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Every code is stored in lastEventCode. 105 starts progress updates and hides the spinner,
     * 103 shows the spinner, and 108 only clears the paused flag. 110 reports the end and moves to
     * the next episode, while 109 treats the current source as failed.
     */
    class PlayerEventListener implements PlayManager.PlayListener {
        @hugo.weaving.DebugLog
        @Override
        public void onPlayEvent(int type, Bundle data) {
            lastEventCode = type;

            // 106 and 113 both mark playback as running; only 106 reports the start
            if (type == 106) {
                // Saving here means only a source and quality that actually started playing become
                // the defaults for the next launch.
                saveSelection();
                paused = false;
                playNextHidingFrame.setVisibility(View.GONE);
                handler.post(progressUpdateTask);
                progressBar.setVisibility(View.GONE);
                playerPlayControl.setImageResource(R.drawable.selector_player_pause);

                reportPlayEvent(START_PLAY_EVENT);
            } else if (type == 113) {
                saveSelection();
                paused = false;
                playNextHidingFrame.setVisibility(View.GONE);
                handler.post(progressUpdateTask);
                progressBar.setVisibility(View.GONE);
                playerPlayControl.setImageResource(R.drawable.selector_player_pause);
            } else if (type == 105) {
                handler.post(progressUpdateTask);
                progressBar.setVisibility(View.GONE);
            } else if (type == 103) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (type == 108) {
                paused = false;
            } else if (type == 110) {
                // This duration counts from the first start in this activity, since startTime is
                // never reset between episodes.
                reportPlayEvent(SELF_END_EVENT);
                playNextEpisode();
            } else if (type == 109) {
                progressBar.setVisibility(View.VISIBLE);
                paused = false;
                onSourceFailed();
            }

            timber.log.Timber.d("event type is %d", type);
        }
    }

    /**
     * Set by a user quality or source switch to silence the resume toast for the next playQuality
     * call.
     */
    private boolean skipResumeTip = false;
    /**
     * Last code received by PlayerEventListener, or -1 before any event.
     */
    private int lastEventCode = -1;

    /**
     * Binds views and injected extras, connects the device service and the call listener, and
     * reads the sources and ids from the intent. It then starts either an episode fetch or the
     * player directly, and wires up the seek bar and gesture handlers.
     */
    @Override
    @hugo.weaving.DebugLog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = this.getApplicationContext();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before ButterKnife binds the view fields, and Dart.inject fills
        // the episodes, index, sort and title used below.
        setContentView(R.layout.activity_player);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        Dart.inject(this);

        Intent deviceService = new Intent(this, MoreDeviceService.class);
        deviceConnection = new DeviceServiceConnection();
        bindService(deviceService, deviceConnection, BIND_AUTO_CREATE);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // These extras are read unconditionally, so the intent must carry an extras bundle.
        sources = (List<? extends MediaSource>) getIntent().getExtras().getSerializable(SOURCE_EXTRA);
        videoSid = getIntent().getExtras().getString(SID_EXTRA);
        videoPid = getIntent().getExtras().getString(PID_EXTRA);
        contentType = getIntent().getExtras().getString(CONTENT_TYPE_EXTRA);

        // With neither sources nor an episode list there is nothing to play; the activity stays
        // open without a quality panel, player or gesture handlers.
        if (ListUtils.isEmpty(sources) && episodes == null) {
            return;
        }

        if (!TextUtils.isEmpty(videoTitle)) {
            TextView title = (TextView) findViewById(R.id.player_video_title);
            title.setText(videoTitle);
        }
        // An episode title overrides the title extra; episodeIndex must lie inside the list, since
        // an index past the end throws here.
        if (!ListUtils.isEmpty(episodes) && episodeIndex >= 0) {
            currentEpisode = episodes.get(episodeIndex);
            TextView title = (TextView) findViewById(R.id.player_video_title);
            title.setText(currentEpisode.getTitle());
        }

        qualityPanel = new QualityPanel(getApplicationContext(), videoQualityListFrame, videoQualityList);

        // Empty-string defaults keep the later equalsIgnoreCase calls from receiving null, and
        // make the first source and first stream win when nothing was saved.
        selectedQuality = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getString(QUALITY_KEY, "");
        selectedSource = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getString(SOURCE_KEY, "");
        styleSeekBar();

        // Only user drags seek, by percent of duration, matching the 0..100 progress that
        // updateProgress sets; programmatic updates are filtered out by fromUser.
        playerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @hugo.weaving.DebugLog
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    scheduleHideControls();
                    progressBar.setVisibility(View.VISIBLE);
                    playerCore.seekToPercent(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        webView = new FullscreenHelper(this);

        // For an episode, its id becomes videoSid, so play records and reports refer to the
        // episode, and the fetched media files replace the sources extra.
        if (currentEpisode != null) {
            videoSid = currentEpisode.getId();
            playEpisode(currentEpisode);
        } else {
            startPlayer();
        }

        GestureDetectorFrame gestureFrame = (GestureDetectorFrame) findViewById(R.id
                .control_event_frame);
        // Horizontal drags preview a seek, vertical drags change the volume, lifting the finger
        // commits any pending seek, and a tap toggles the controls.
        gestureFrame.setGestureListener(new GestureDetectorFrame.GestureListener() {
            @Override
            public void onHorizontalScroll(float distance) {
                seekPreview(distance);
            }

            @Override
            public void onVerticalScroll(float distance) {
                adjustVolume(distance);
            }

            @Override
            public void onGestureEnd() {
                if (seekTarget != Integer.MIN_VALUE) {
                    commitSeek();
                }
            }

            @Override
            public void onTap(MotionEvent e) {
                clickPlayingFrame();
            }
        });
    }

    /**
     * Episode being played, or null when playing sources passed in directly; advanceEpisode moves
     * it along the list.
     */
    private Episode currentEpisode;

    /**
     * A tap hides the controls when they or the quality list are visible. Otherwise it shows the
     * frame as the animation starts, slides both bars back to their resting place and schedules
     * the automatic hide.
     */
    @OnClick(R.id.video_playing_frame)
    protected void clickPlayingFrame() {
        if (playerControlFrame.getVisibility() == View.VISIBLE || videoQualityListFrame.getVisibility() == View.VISIBLE) {
            hideControlsTask.run();
            return;
        }

        playerControlFrameTop.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playerControlFrame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).translationY(0).setInterpolator(new AccelerateDecelerateInterpolator());
        playerControlFrameBottom.animate().translationY(0)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        scheduleHideControls();
    }

    /**
     * Removing the pending task first keeps a single hide in flight, so each interaction restarts
     * the six-second delay instead of adding another one.
     */
    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 6 * SECOND_MS);
    }

    /**
     * Reads the position, labels and ratio from the player; the ratio times 100 matches the seek
     * bar's percent range, e.g. 0.375 gives progress 37.
     */
    @hugo.weaving.DebugLog
    private void updateProgress() {
        playPosition = playerCore.getPlayedMillis();
        playerPlayedTime.setText(playerCore.getPlayedTimeText());
        playerLeftTime.setText(playerCore.getDurationText());
        playerSeekbar.setProgress((int) (100 * playerCore.getProgressRatio()));
    }

    /**
     * Checks the network each time the activity becomes visible, and listens for changes until
     * onStop, which also pauses playback.
     */
    @Override
    @hugo.weaving.DebugLog
    protected void onStart() {
        super.onStart();
        checkNetworkBeforePlay();
        NetReceiver.register(this);
    }

    @Override
    @hugo.weaving.DebugLog
    protected void onStop() {
        super.onStop();
        pauseIfPlaying();
        NetReceiver.unregister(this);
    }

    /**
     * Marks the current source as failed and tries the next one, in list order, that has not
     * failed; once every source has failed it shows an error and closes. E.g. with sources a, b
     * and c, a failing leaves failed {a}, and b is played next. No switch happens while the
     * no-network dialog is held, because the network check then returns true.
     */
    @hugo.weaving.DebugLog
    private void onSourceFailed() {
        failedSources.add(selectedSource);
        if (failedSources.size() == sources.size()) {
            ToastUtils.show(R.string.error_common_msg);
            finishPlayer();
        } else if (!checkNetworkBeforePlay()) {
            for (MediaSource source : sources) {
                // skip sources that already failed
                if (failedSources.remove(source.getSource())) {
                    failedSources.add(source.getSource());
                    continue;
                }
                selectedSource = source.getSource();
                playSource(source);
                return;
            }
        }
    }

    /**
     * Stores the source and quality that just started playing, so loadSelectedSource and
     * playMatchedQuality prefer them next time.
     */
    @hugo.weaving.DebugLog
    private void saveSelection() {
        getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(SOURCE_KEY,
                selectedSource).apply();
        getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(QUALITY_KEY,
                selectedQuality).apply();
    }

    /**
     * No connection shows the no-network dialog, and any mobile generation shows the data prompt,
     * which pauses playback; other states change nothing.
     */
    @Override
    public void onNetStateChanged(NetReceiver.NetState state) {
        switch (state) {
            case NET_NO:
                showNoNetworkDialog();
                break;
            case NET_2G:
            case NET_3G:
            case NET_4G:
                showMobileDataPrompt();
                break;
            default:
        }
    }

    /**
     * Zeroes the stored position of both the finished episode and the next one, so the next
     * episode starts at the beginning without the resume toast. It then clears the screen state
     * and fetches the next episode; without one, the player closes.
     */
    private void playNextEpisode() {
        if (advanceEpisode()) {
            this.videoTitle = currentEpisode.getTitle();
            PlayRecordStore.getInstance().updatePosition(this.videoSid, 0);
            PlayHistoryStore.getInstance().updateProgress(this.videoSid, 0, playerCore.getDurationMillis());

            this.videoSid = currentEpisode.getId();
            PlayRecordStore.getInstance().updatePosition(this.videoSid, 0);
            PlayHistoryStore.getInstance().updateProgress(this.videoSid, 0, playerCore.getDurationMillis());

            resetPlayback();
            playEpisode(currentEpisode);
        } else {
            finishPlayer();
        }
    }

    /**
     * Moves episodeIndex one step in play order: 'desc' walks toward index 0, and any other
     * non-empty sort walks toward the end. E.g. five episodes at index 4 in ascending order return
     * false, and a missing list or sort also returns false.
     */
    private boolean advanceEpisode() {
        if (ListUtils.isEmpty(episodes) || TextUtils.isEmpty(episodeSort)) {
            return false;
        }
        if (episodeSort.equals("desc")) {
            if (episodeIndex > 0) {
                episodeIndex--;
                currentEpisode = episodes.get(episodeIndex);
                return true;
            }
        } else {
            if (episodeIndex < episodes.size() - 1) {
                episodeIndex++;
                currentEpisode = episodes.get(episodeIndex);
                return true;
            }
        }
        return false;
    }

    /**
     * Bound to both the system back key and the on-screen back button; it reports a user exit and
     * closes through finishPlayer instead of the default handling, so the position is saved.
     */
    @Override
    @OnClick(R.id.btn_player_back)
    public void onBackPressed() {
        reportPlayEvent(EXIT_USER_EVENT);
        finishPlayer();
    }

    /**
     * Stops progress updates, saves the position and duration when a player exists, and finishes;
     * the stored position is what playQuality resumes from next time.
     */
    public void finishPlayer() {
        handler.removeCallbacks(progressUpdateTask);
        if (playerCore != null) {
            PlayRecordStore.getInstance().updatePosition(this.videoSid, playerCore.getPlayedMillis());
            PlayHistoryStore.getInstance().updateProgress(this.videoSid, playerCore.getPlayedMillis(), playerCore.getDurationMillis());
        }
        finish();
    }

    /**
     * Toggles on the local paused flag and restarts the six-second hide timer; it does nothing
     * until the player has been created.
     */
    @OnClick(R.id.player_play_control)
    protected void playAndPause() {
        if (playerCore == null) {
            return;
        }
        scheduleHideControls();
        if (!paused) {
            playerCore.pause();
            paused = true;
            playerPlayControl.setImageResource(R.drawable.selector_player_start);
        } else {
            paused = false;
            playerCore.resume();
            playerPlayControl.setImageResource(R.drawable.selector_player_pause);
        }
    }

    /**
     * Pauses only a player that is actually playing and not already marked paused, so repeated
     * calls from onStop, phone calls and prompts change nothing.
     */
    @hugo.weaving.DebugLog
    private void pauseIfPlaying() {
        if (!paused && playerCore != null && playerCore.isPlaying()) {
            playerCore.pause();
            paused = true;
            playerPlayControl.setImageResource(R.drawable.selector_player_start);
        }
    }

    /**
     * Used after mobile data is allowed; it resumes only when the paused flag is set.
     */
    @hugo.weaving.DebugLog
    private void resumeIfPaused() {
        if (playerCore != null && paused) {
            paused = false;
            playerCore.resume();
            playerPlayControl.setImageResource(R.drawable.selector_player_pause);
        }
    }

    /**
     * Unlike pauseIfPlaying, it records the current position first and checks only the player
     * state, not the paused flag.
     */
    @hugo.weaving.DebugLog
    private void savePositionAndPause() {
        // During a call, playback is paused so the play control can resume it afterwards.
        if (playerCore != null && playerCore.isPlaying()) {
            playPosition = playerCore.getPlayedMillis();
            playerCore.pause();
            paused = true;
            playerPlayControl.setImageResource(R.drawable.selector_player_start);
        }
    }

    /**
     * Replays the matched quality of the current parse result, which restarts from the position in
     * the play record.
     */
    @hugo.weaving.DebugLog
    private void restartPlayback() {
        if (playerCore != null) {
            playMatchedQuality();
            playerPlayControl.setImageResource(R.drawable.selector_player_pause);
        }
    }

    /**
     * Hides the bars, then opens the quality list for the current parse result; the user's choice
     * comes back through switchQuality.
     */
    @OnClick(R.id.player_video_quality)
    protected void selectVideoQuality() {
        hideControlsTask.run();
        scheduleHideControls();
        qualityPanel.showQualities(parseResult, selectedQuality, this::switchQuality);
    }

    /**
     * Ignores a choice equal to the current quality. Otherwise it stores the current position so
     * playQuality resumes there, and silences the resume toast for that start.
     */
    void switchQuality(StreamInfo info) {
        hideControlsTask.run();

        if (!selectedQuality.equalsIgnoreCase(info.bitType)) {
            selectedQuality = info.bitType;
            playerVideoQuality.setText(PlayerLabels.qualityLabels.get(selectedQuality));
            PlayRecordStore.getInstance().updatePosition(this.videoSid, playerCore.getPlayedMillis());

            PlayHistoryStore.getInstance().updateProgress(this.videoSid, playerCore.getPlayedMillis(), playerCore.getDurationMillis());
            skipResumeTip = true;
            playQuality(info);
        }
    }

    /**
     * Opens the source list; the user's choice comes back through switchSource.
     */
    @OnClick(R.id.player_video_source)
    protected void selectVideoSource() {
        hideControlsTask.run();
        scheduleHideControls();
        qualityPanel.showSources(sources, selectedSource, this::switchSource);
    }

    /**
     * Same flow as switchQuality, but for a new source: the position is stored, the label falls
     * back to the raw name, and playSource reparses so the saved quality is matched again.
     */
    void switchSource(MediaSource source) {
        hideControlsTask.run();

        if (!selectedSource.equalsIgnoreCase(source.getSource())) {
            selectedSource = source.getSource();
            playerVideoSource.setText(TextUtils.isEmpty(PlayerLabels.sourceLabels.get(selectedSource))
                    ? selectedSource :
                    PlayerLabels.sourceLabels.get(selectedSource)
            );
            PlayRecordStore.getInstance().updatePosition(this.videoSid, playerCore.getPlayedMillis());

            PlayHistoryStore.getInstance().updateProgress(this.videoSid, playerCore.getPlayedMillis(), playerCore.getDurationMillis());
            skipResumeTip = true;
            playSource(source);
        }
    }

    /**
     * Returns true only while a no-network dialog is held, which onSourceFailed treats as a reason
     * not to start another source. Without any connection it shows that dialog and returns its
     * false; on mobile data without consent it prompts and still returns false.
     */
    private boolean checkNetworkBeforePlay() {
        boolean result = false;

        if (noNetworkDialog != null) {
            result = true;
        } else if (NetworkUtils.getNetworkType(getApplicationContext()) == 0) {
            result = showNoNetworkDialog();
        } else if (!mobileDataAllowed && NetworkUtils.isMobileNetwork(getApplicationContext())) {
            // the prompt's result does not change the returned value
            showMobileDataPrompt();
        }

        return result;
    }

    /**
     * Pauses first, then shows at most one prompt at a time: true means a prompt was already
     * showing, false means a new one was just shown.
     */
    private boolean showMobileDataPrompt() {
        pauseIfPlaying();

        if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
            return true;
        }

        mobileDataDialog = new AlertDialog.Builder(this)
                .setNegativeButton("否", this::onMobileDataDenied)
                .setPositiveButton("是", this::onMobileDataAllowed)
                .setMessage("是否使用流量播放视频?").create();
        mobileDataDialog.show();

        return false;
    }

    /**
     * Declining mobile data reports a user exit and closes the player.
     */
    final void onMobileDataDenied(DialogInterface dialog, int which) {
        mobileDataAllowed = false;

        dialog.dismiss();
        reportPlayEvent(EXIT_USER_EVENT);
        finishPlayer();
    }

    /**
     * Accepting keeps the consent for the rest of the activity and resumes the playback that the
     * prompt paused.
     */
    final void onMobileDataAllowed(DialogInterface dialog, int which) {
        mobileDataAllowed = true;

        dialog.dismiss();
        resumeIfPaused();
    }

    /**
     * Replaces any previous reference with a new dialog, shows it and returns false; while the
     * reference is set, checkNetworkBeforePlay reports true.
     */
    private boolean showNoNetworkDialog() {
        noNetworkDialog = new AlertDialog.Builder(this)
                .setNegativeButton("确定", this::onNoNetworkConfirmed)
                .setMessage("无网络连接").create();
        noNetworkDialog.show();
        return false;
    }

    /**
     * Confirming the no-network dialog reports a user exit and closes the player.
     */
    final void onNoNetworkConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        reportPlayEvent(EXIT_USER_EVENT);
        finishPlayer();
    }

    /**
     * Sends the current asset to a device chosen from the service's list, with the played seconds
     * as the start point. With no devices known, it shows a toast and restarts the search if the
     * service is bound.
     */
    @OnClick(R.id.player_push_tv)
    void pushPlayTv() {
        String contentType = this.contentType;
        // An episode's own id is preferred over the sid passed in.
        String assetId = currentEpisode == null ? videoSid : currentEpisode.getId();

        if (devices == null || devices.isEmpty()) {
            ToastUtils.show("未发现星云设备");
            if (deviceBinder != null) {
                deviceBinder.startSearch();
            }
        } else {
            DeviceListDialogFragment deviceDialog =
                    DeviceListDialogFragment.newInstance(devices, videoPid, assetId, contentType, "videoplay", playerCore.getPlayedSeconds());
            deviceDialog.show(getSupportFragmentManager(),
                    DeviceListDialogFragment.class.getName());
        }
    }

    /**
     * Closes the player, saving its position, when a detail refresh event is posted on the default
     * bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoDetailActivity.DetailRefreshEvent event) {
        finishPlayer();
    }

    /**
     * Accumulates drag distance and applies one volume step per 12 units, clamped to 0..max. E.g.
     * 5, 5 and 5 sum to 15, which gives +1 and resets the sum, so the leftover 3 is dropped; -11
     * truncates to 0 and keeps accumulating.
     */
    private void adjustVolume(float distance) {
        volumeAccumulator += distance;

        int offset = (int) (volumeAccumulator / 12);
        if (Math.abs(offset) < 1) {
            return;
        }

        volumeAccumulator = 0;

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        current = current + offset > max ? max : current + offset;
        current = current < 0 ? 0 : current;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Cancels pending subscriptions and progress updates, leaves the event bus, releases the
     * player, stops the call listener and unbinds the device service; the references are cleared
     * after unbinding.
     */
    @Override
    @hugo.weaving.DebugLog
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
        handler.removeCallbacks(progressUpdateTask);
        EventBus.getDefault().unregister(this);
        if (playerCore != null) {
            playerCore.release();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (deviceConnection != null) {
            unbindService(deviceConnection);
        }
        deviceConnection = null;
        deviceBinder = null;
    }

    /**
     * Analytics session tracking resumes here and is paused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

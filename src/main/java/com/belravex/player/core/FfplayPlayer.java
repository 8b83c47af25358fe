/*
 * Wraps the LibFfplay engine behind PlayerBase, builds its own video view inside a caller-supplied
 * FrameLayout, and turns engine callbacks into integer events on a PlayerEventListener. playUrl
 * resets per-source state, attaches the source and surface under a shared lock and calls
 * prepareAsync; PreparedListener then applies any pending seek and start request and reports
 * readiness. playUrl and the surface callbacks work together so that a URL given before the
 * surface exists, or playback cut off when the surface is destroyed, is replayed from the saved
 * position once a surface is created. A one-second Timer task polls position and duration and
 * reports progress while playing. updateSurfaceSize resizes and centres the view for the chosen
 * aspect mode whenever the video size or the mode changes.
 */
package com.belravex.player.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravex.player.control.PlayerCallback;
import com.belravex.agent.util.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.welnorel.ffplay.MediaPlayerControl;
import org.welnorel.ffplay.LibFfplay;

class FfplayPlayer implements PlayerBase {

    /**
     * Lock shared by playUrl and the surface callbacks, so the surfaceHolder check and the
     * setDataSource/setDisplay pair cannot interleave with a surface being created or destroyed.
     */
    private static final String SYNC_STRING = "FfplayMediaPlayerSync";
    private static final String TAG = "NewFfplayPlayer";

    public static boolean enabled = true;
    private PreparedListener preparedListener;
    private SeekCompleteListener seekCompleteListener;
    private CompletionListener completionListener;
    private VideoSizeListener videoSizeListener;
    private SubtitleListener subtitleListener;
    private BufferPercentListener bufferPercentListener;
    private ErrorListener errorListener;
    private InfoListener infoListener;
    private LibFfplay player = null;
    private Context context = null;
    private PlayerEventListener eventListener = null;
    private RelativeLayout videoContainer = null;
    private FrameLayout surfaceLayer = null;
    private FrameLayout parentLayout = null;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private TextView subtitleView;

    /**
     * Display region in parent pixels; -1 means no region was given, and unless both width and
     * height are positive, updateSurfaceSize uses the parent's size instead.
     */
    private int regionX = -1;
    private int regionY = -1;
    private int regionWidth = -1;
    private int regionHeight = -1;
    /**
     * Last video size from onPrepared or onVideoSizeChanged; stays 0 until the engine reports a
     * positive size, and playUrl resets it to 0.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Mode read by updateSurfaceSize; values that have no case there, such as 1, make the
     * container fill the whole area.
     */
    private int scaleMode = 0;

    /**
     * buffering is true between engine info 701 and 702, which are logged as buffering start and
     * end; while it is true, onPrepared defers its events by setting pendingStart, and the 702
     * handler sends them.
     */
    private boolean buffering = false;
    private boolean pendingStart = false;
    private Timer progressTimer = null;
    private TimerTask progressTask = null;

    private String dataSourceUrl = null;

    /**
     * Set by stop() and cleared by a playUrl that reaches prepareAsync; while it is set,
     * onCompletion and onError report nothing to the listener.
     */
    private boolean stoppedByUser = false;

    /**
     * Position captured when the engine reports an error, returned by getPosition while
     * playerState is -1.
     */
    private int errorPosition = 0;
    /**
     * Requests recorded before preparation finishes and applied by onPrepared: startWhenPrepared
     * decides whether the state moves to playing, and a non-zero seekWhenPrepared is sought to and
     * then cleared, so a request to seek to 0 is the same as none.
     */
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    /**
     * Cached duration in ms; -1 means unknown, and getDuration re-reads it from the engine until
     * it sees a positive value.
     */
    private long duration;

    /**
     * Besides the STATE_ constants, 0 means idle (new, stopped or source being attached) and -1
     * means error. Volatile because the progress Timer's thread reads it as well as callers and
     * callbacks.
     */
    private volatile int playerState;

    public static final int STATE_SETTING = 0x01;
    public static final int STATE_PREPARED = 0x02;
    public static final int STATE_PLAYING = 0x03;
    public static final int STATE_PAUSED = 0x04;
    public static final int STATE_BUFFERING = 0x05;
    public static final int STATE_STOPPED = 0x06;
    public static final int STATE_ERROR_SEEK = 0x07;
    public static final int STATE_COMPLETED = 0x08;
    public static final int STATE_SUBTITLE = 0x09;
    public static final int STATE_RESERVED = 0x0a;



    private boolean seekable = true;

    /**
     * Flag that surfaceCreated passes to playUrl when it replays the stored source; playUrl's
     * parameter of the same name shadows it.
     */
    private boolean useAgent = false;
    /**
     * Optional callback from setOptions: playUrl asks it to rewrite the URL when useAgent is true,
     * and stop() notifies it before anything else.
     */
    PlayerCallback urlResolver = null;

    /**
     * Last position in ms, refreshed by the progress task and by seek completion, and set straight
     * to the target by seekTo.
     */
    private long currentPosition = 0;


    /**
     * Registers the eight listener objects with the engine, builds the view tree (SurfaceView
     * inside surfaceLayer inside videoContainer, with subtitleView pinned to the container's
     * bottom), adds it to parentLayout and starts the progress timer. Playback still needs a
     * playUrl call and a created surface.
     */
    public FfplayPlayer(Context context, FrameLayout parentLayout,
                        PlayerEventListener eventListener, Rect rect) {
        this.context = context;
        this.eventListener = eventListener;
        this.parentLayout = parentLayout;

        this.bufferPercentListener = new BufferPercentListener();
        this.completionListener = new CompletionListener();
        this.errorListener = new ErrorListener();
        this.infoListener = new InfoListener();
        this.preparedListener = new PreparedListener();
        this.seekCompleteListener = new SeekCompleteListener();
        this.videoSizeListener = new VideoSizeListener();
        this.subtitleListener = new SubtitleListener();

        player = LibFfplay.getInstance();
        this.player.setOnBufferingUpdateListener(this.bufferPercentListener);
        this.player.setOnCompletionListener(this.completionListener);
        this.player.setOnErrorListener(this.errorListener);
        this.player.setOnInfoListener(this.infoListener);
        this.player.setOnPreparedListener(this.preparedListener);
        this.player.setOnSeekCompleteListener(this.seekCompleteListener);
        this.player.setOnVideoSizeChangedListener(this.videoSizeListener);
        this.player.setOnTimedTextListener(this.subtitleListener);

        videoContainer = new RelativeLayout(this.context);
        surfaceLayer = new FrameLayout(this.context);
        surfaceView = new SurfaceView(this.context);
        subtitleView = new TextView(this.context);

        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Rect edges are treated as inclusive, so width is right - left + 1; e.g. left 100 and
        // right 739 give 640. Without a rect the container fills the parent and the region fields
        // stay -1.
        if (rect != null) {
            this.regionX = rect.left;
            this.regionY = rect.top;
            this.regionWidth = rect.right - rect.left + 1;
            this.regionHeight = rect.bottom - rect.top + 1;

            viewParams.leftMargin = this.regionX;
            viewParams.topMargin = this.regionY;
            viewParams.rightMargin = 0;
            viewParams.bottomMargin = 0;
            viewParams.width = this.regionWidth;
            viewParams.height = this.regionHeight;
        }

        subtitleView.getPaint().setFakeBoldText(true);
        subtitleView.setText("");
        subtitleView.setTextSize(30);
        surfaceLayer.addView(surfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        videoContainer.addView(surfaceLayer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams subparam=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        subparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoContainer.addView(subtitleView,subparam);
        // The container is the only view this player adds to parentLayout; release removes it
        // again.
        this.parentLayout.addView(videoContainer, viewParams);

        // The surface callbacks gate the start: until surfaceCreated stores a holder, playUrl
        // stores its arguments and returns.
        this.surfaceView.getHolder().addCallback(surfaceCallback);
        startWhenPrepared = true;
        seekWhenPrepared = 0;
        duration = -1;
        playerState = 0;
        progressTimer = new Timer();
        // Runs on the Timer's own background thread, so eventListener receives CODE_600 off the UI
        // thread. Position and duration are read only in prepared, playing or paused states, and
        // progress ("time", "totaltime") is sent only while playing.
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (playerState == STATE_PREPARED
                        || playerState == STATE_PLAYING || playerState == STATE_PAUSED) {
                    currentPosition = player.getCurrentPosition();
                    duration = player.getDuration();
                }
                if (playerState == STATE_PLAYING) {
                    Bundle playEvtArgs = new Bundle();
                    playEvtArgs.putLong("time", currentPosition);
                    playEvtArgs.putLong("totaltime", duration);
                    eventListener.onEvent(PlayerEventListener.CODE_600,
                            playEvtArgs);
                }
            }
        };
        // First run after 1 s, then every 1 s until release cancels the timer.
        progressTimer.schedule(progressTask, 1000, 1000);
    }

    @Override
    public void release(boolean keepLastFrame) {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (this.player != null) {
            Logger.debug(TAG, "destroy in");
            // stop() runs before the listeners are cleared, so stoppedByUser is already set if the
            // engine reports completion or an error while stopping.
            stop();

            player.setOnBufferingUpdateListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.setOnPreparedListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnVideoSizeChangedListener(null);
            player.setOnTimedTextListener(null);
            this.player.release();
            this.player = null;
            Logger.debug(TAG, "destroy mMediaPlayer.release()");

            playerState = STATE_ERROR_SEEK;
            dataSourceUrl = null;

            this.parentLayout.removeView(this.videoContainer);
            this.parentLayout = null;
            Logger.debug(TAG, "destroy mViewHolder.removeView(mSurfaceView)");
        }
    }

    @Override
    public void playUrl(String urlpath, boolean useAgent, long timeInMillis) {
        if (urlpath == null || urlpath.length() == 0)
            return;
        String real_url = urlpath;
        if (this.urlResolver != null && useAgent)
        {
            real_url = urlResolver.resolveUrl(urlpath);
        }
        Logger.debug(TAG, "setDataSourceAndPlay real_url:" + real_url+" useAgent:"+useAgent+" offset:"+timeInMillis);

        // Narrowed to int for seekWhenPrepared; offsets above Integer.MAX_VALUE ms, about 24.8
        // days, wrap.
        int time = (int) timeInMillis;

        try {
            // Stored before the surface check so a call that returns early still leaves what
            // surfaceCreated needs to replay it.
            this.seekWhenPrepared = time;
            this.dataSourceUrl = real_url;
            this.startWhenPrepared = true;
            this.buffering = false;
            this.pendingStart = false;
            this.errorPosition = 0;
            this.duration = -1;
            this.videoWidth = 0;
            this.videoHeight = 0;

            if (player != null) {
                this.player.stop();

                // Idle while the new source is attached; stop() and the progress task both ignore
                // state 0.
                playerState = 0;

                    synchronized (SYNC_STRING) {
                        Logger.debug(TAG, "setDataSourceAndPlay SYNC_STRING");
                        // No surface yet: the engine is left stopped and surfaceCreated will
                        // replay this call.
                        if (this.surfaceHolder == null)
                        {
                            Logger.debug(TAG, "setDataSourceAndPlay SYNC_STRING return");
                            return;
                        }
                        player.setDataSource(real_url);
                        player.setDisplay(surfaceHolder);

                    }
                Logger.debug(TAG, "setDataSourceAndPlay SYNC_STRING end");
                player.prepareAsync();
                // STATE_SETTING is set only after prepareAsync returns; an exception before that
                // point ends in state -1 through reportSetupError.
                playerState = STATE_SETTING;
                // Re-enables the completion and error reporting that an earlier stop() suppressed.
                stoppedByUser = false;
            }

            Logger.debug(TAG, "play url end ");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            reportSetupError();
        } catch (SecurityException e) {
            e.printStackTrace();
            reportSetupError();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            reportSetupError();
        } catch (IOException e) {
            e.printStackTrace();
            reportSetupError();
        }
    }

    /**
     * Marks the player as errored and sends EVENT_ERROR with type 304304 and the same code as text
     * in "BIString"; unlike ErrorListener it sends no "what" or "extra" values.
     */
    private void reportSetupError() {
        playerState = -1;
        Bundle errorInfoArgs = new Bundle();
        errorInfoArgs.putInt("type", PlayerEventListener.ERROR_CODE_304304);
        errorInfoArgs.putString("BIString",
                String.valueOf(PlayerEventListener.ERROR_CODE_304304));
        eventListener.onEvent(PlayerEventListener.EVENT_ERROR, errorInfoArgs);
    }

    @Override
    public void seekTo (long timeInMillis)
    {
        if (this.player != null) {
            Logger.debug(TAG, "setTime called in state:" + this.playerState+"seek time:"+timeInMillis);
            if ((playerState == STATE_PREPARED || playerState == STATE_PLAYING
                    || playerState == STATE_PAUSED || playerState == STATE_BUFFERING)) {
                // Cast to int first, so targets past Integer.MAX_VALUE wrap as in playUrl.
                // currentPosition takes the target right away, so it shows the new value before
                // seek completion or the next timer tick.
                this.player.seekTo ((long)((int)timeInMillis));
                this.currentPosition = timeInMillis;
            }
            else
            {
                this.seekWhenPrepared = (int)timeInMillis;
            }

        }
    }

    @Override
    public boolean isPlaying() {
        boolean ret = false;

        if (this.player != null) {
            if ((playerState == STATE_PREPARED || playerState == STATE_PLAYING
                    || playerState == STATE_PAUSED)) {
                ret = this.player.isPlaying();
            }
        }

        return ret;
    }

    @Override
    public boolean isPaused() {
        return !this.player.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        // Returns the buffering flag maintained by the info listener.
        return this.buffering;
    }

    @Override
    public void pause() {

        if (this.player != null) {
            Logger.debug(TAG, "play called in state " + this.playerState);
            if (playerState == STATE_PREPARED || playerState == STATE_PAUSED
                    || playerState == STATE_BUFFERING) {
                player.start();
                playerState = STATE_PLAYING;
            } else {
                // Wait for preparation
                startWhenPrepared = true;
            }
        }
    }

    @Override
    public void resume() {
        if (this.player != null) {
            Logger.debug(TAG, "pause called in state " + this.playerState);
            if (playerState == STATE_PAUSED) {
                return;
            }
            if (playerState == STATE_PLAYING || playerState == STATE_BUFFERING) {
                player.pause();
                playerState = STATE_PAUSED;
            } else {
                // Wait for preparation
                startWhenPrepared = false;
            }
        }
    }

    @Override
    public void stop() {
        if(this.urlResolver!=null){
            this.urlResolver.onStop();
        }
        if (this.player != null) {
            Logger.debug(TAG, "stop called in state " + this.playerState);
            try {
                if (playerState == STATE_PREPARED || playerState == STATE_SETTING
                        || playerState == STATE_PLAYING
                        || playerState == STATE_PAUSED
                        || playerState == STATE_BUFFERING) {
                    // Set before player.stop() so completion or error callbacks that arrive during
                    // or after the stop are not reported.
                    stoppedByUser = true;
                    player.stop();
                    playerState = 0;
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                playerState = -1;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                playerState = -1;
            }
        }
    }

    @Override
    public long getPosition() {
        long ret = 0;
        if (this.player != null) {
            if (playerState == STATE_PREPARED
                    || playerState == STATE_PLAYING
                    || playerState == STATE_PAUSED) {
                ret = this.player.getCurrentPosition();
            } else if (playerState == -1 && this.errorPosition > 0) {
                ret = this.errorPosition;
            }
        }

        return ret;
    }

    @Override
    public long getDuration() {
        long ret = 0;

        if (this.player != null) {
            if (playerState == STATE_PREPARED
                    || playerState == STATE_PLAYING
                    || playerState == STATE_PAUSED) {
                if(duration>0){
                    ret = duration;
                }
                else {
                    duration = this.player.getDuration();
                    Logger.info (TAG,"mDuration is "+duration);
                    ret = duration;
                }
            }
            else{
                duration = -1;
                ret = duration;
            }
        }

        return ret;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Replaces the target that seekTo stored with the position the engine actually reached.
     */
    private class SeekCompleteListener implements MediaPlayerControl.OnSeekCompleteListener {

        @Override
        public void onSeekComplete(MediaPlayerControl mp) {
            Logger.info(TAG, "onSeekComplete");
            if (mp !=null) {
                currentPosition = (int)mp.getCurrentPosition();
            }
        }

    }

    /**
     * Ignores completion after an error or a user stop. Otherwise it moves to STATE_BUFFERING,
     * which the progress task skips, so progress events stop, while pause() and seekTo still
     * accept that state for restarting or seeking.
     */
    private class CompletionListener implements MediaPlayerControl.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayerControl mp) {
            Logger.info(TAG, "onCompletion");
            if (playerState != -1 && !stoppedByUser) {
                    playerState = STATE_BUFFERING;
                    eventListener.onEvent(PlayerEventListener.EVENT_COMPLETION, null);
            } else {
                Logger.debug(TAG, "skip onCompletion");
            }
        }

    }

    /**
     * Forwards the percentage as "percent" only while the buffering flag is set, between info 701
     * and 702; updates outside that window are dropped.
     */
    private class BufferPercentListener implements MediaPlayerControl.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(MediaPlayerControl mp, int percent) {
            if (buffering) {
                Bundle bufferPercentArgs = new Bundle();
                bufferPercentArgs.putInt("percent", percent);
                eventListener.onEvent(
                        PlayerEventListener.EVENT_BUFFER_PERCENT,
                        bufferPercentArgs);
            }
        }
    }

    /**
     * Only the first error after a source is attached changes anything, since state -1 makes later
     * errors skip the block. The position is kept for getPosition, and unless the user stopped
     * playback the listener gets EVENT_ERROR with type 304304, the engine's what and extra, and
     * "BIString" such as "304304_-5_0" for what -5 and extra 0. Returns true in every case.
     */
    private class ErrorListener implements MediaPlayerControl.OnErrorListener {

        @Override
        public boolean onError(MediaPlayerControl mp, int what, int extra) {
            Logger.info(TAG,"onError what=" + what + " extra=" + extra);
            Logger.info(TAG, "onError mPlayerState=" + playerState);
            if (playerState != -1) {
                playerState = -1;
                errorPosition = (int) mp.getCurrentPosition();
                if (!stoppedByUser) {
                    Bundle errorInfoArgs = new Bundle();
                    errorInfoArgs
                            .putInt("type",
                                    PlayerEventListener.ERROR_CODE_304304);
                    errorInfoArgs.putInt("what", what);
                    errorInfoArgs.putInt("extra", extra);
                    errorInfoArgs.putString(
                            "BIString",
                            PlayerEventListener.ERROR_CODE_304304
                                    + "_" + what + "_" + extra);
                    eventListener.onEvent(PlayerEventListener.EVENT_ERROR,
                            errorInfoArgs);
                }
            }
            return true;
        }

    }

    /**
     * Maps engine info codes to listener events and keeps the buffering flag up to date; returns
     * false for every code.
     */
    private class InfoListener implements MediaPlayerControl.OnInfoListener {

        @Override
        public boolean onInfo(MediaPlayerControl mp, int what, int extra) {
            switch (what) {
                case 701:
                    Logger.debug(TAG, "MEDIA_INFO_BUFFERING_START");
                    buffering = true;
                    eventListener
                            .onEvent(PlayerEventListener.EVENT_BUFFERING_START,
                                    null);
                    break;

                case 702:
                    Logger.debug(TAG, "MEDIA_INFO_BUFFERING_END");
                    buffering = false;
                    eventListener.onEvent(
                            PlayerEventListener.EVENT_BUFFERING_END, null);
                    // Sends the prepared and play-start events that onPrepared deferred because it
                    // ran during buffering; both are sent here even when startWhenPrepared was
                    // false.
                    if (pendingStart) {
                        eventListener.onEvent(
                                PlayerEventListener.EVENT_PREPARED, null);
                        eventListener.onEvent(
                                PlayerEventListener.EVENT_PLAY_START, null);
                        pendingStart = false;
                    }
                    break;

                // Forwarded as EVENT_CODE_111 with no arguments; codes without a case are only
                // logged.
                case 801:
                    eventListener.onEvent(PlayerEventListener.EVENT_CODE_111, null);
                    break;

                default:
                    Logger.debug(TAG, "onInfo what " + what + " extrat " + extra);
                    break;
            }

            return false;
        }
    }

    /**
     * Shows each timed-text string in subtitleView, replacing the previous one; an empty string
     * clears the view.
     */
    private class SubtitleListener implements MediaPlayerControl.OnTimedTextListener {

        @Override
        public void onTimedText(MediaPlayerControl mp, String subtitle) {
            Logger.info(TAG,"onSetSubtitle"+subtitle);
            if(subtitle.length()>0) {
                Spannable span = Spannable.Factory.getInstance().newSpannable(subtitle);
                ForegroundColorSpan fgs = new ForegroundColorSpan(Color.WHITE);
                span.setSpan(fgs, 0, span.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subtitleView.setText(span);
            }
            else{
                subtitleView.setText(subtitle);
            }
        }
    }

    /**
     * Ties the SurfaceView's lifecycle to playback, updating surfaceHolder under SYNC_STRING so
     * playUrl sees either a usable holder or null.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {
            Logger.info(TAG, "surfaceChanged"+w+" "+h);
            // Reattaches the engine to the holder on every size or format change.
            player.setDisplay (holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.info(TAG, "surfaceCreate");
            if (player == null){
                Logger.info(TAG, "mMediaPlayer is null");
                return;
            }
            player.setDisplay (holder);
            // Storing the holder under the lock pairs with playUrl's check. A null dataSourceUrl
            // means playUrl was never called or release cleared it, so there is nothing to replay.
            synchronized (SYNC_STRING) {
                Logger.debug(TAG, "surfaceCreated SYNC_STRING");
                surfaceHolder = holder;
                if (dataSourceUrl == null) {
                    Logger.debug(TAG, "surfaceCreated SYNC_STRING inner");
                    return;
                }

            }
            Logger.debug(TAG, "surfaceCreated SYNC_STRING end");
            // Replays the stored source from seekWhenPrepared, which holds either a deferred
            // playUrl offset or the position surfaceDestroyed saved; e.g. a surface destroyed at
            // 45000 ms makes onPrepared seek to 45000. playUrl also sets startWhenPrepared, so the
            // replay enters playing even if playback had been paused.
            playUrl(dataSourceUrl, useAgent, seekWhenPrepared);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug(TAG, "surfaceDestroyed");
            if (player != null) {
                // Saved before stop() so the replay in surfaceCreated resumes here; stop() also
                // sets stoppedByUser, which suppresses events until playUrl runs again.
                seekWhenPrepared = (int) player.getCurrentPosition();
                stop();
            }
            synchronized (SYNC_STRING) {
                Logger.debug(TAG, "surfaceDestroyed SYNC_STRING");
                // From here until the next surfaceCreated, playUrl stores its arguments and
                // returns without touching the engine.
                surfaceHolder = null;
            }
            Logger.debug(TAG, "surfaceDestroyed SYNC_STRING end");
        }
    };

    /**
     * Moves to STATE_PREPARED, caches duration and video size, lays out the surface, then sends
     * EVENT_PREPARED or, during buffering, defers it through pendingStart. A pending seek is
     * applied and cleared, and if startWhenPrepared is set the state becomes STATE_PLAYING with
     * EVENT_PLAY_START, also deferred when pendingStart is set.
     */
    private class PreparedListener implements MediaPlayerControl.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayerControl mp) {
            Logger.debug(TAG, "onPrepared mSeekWhenPrepared "
                    + seekWhenPrepared + " mStartWhenPrepared "
                    + startWhenPrepared);
            playerState = STATE_PREPARED;
            duration = player.getDuration();

            if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                // setFixedSize gives the surface buffer the video's pixel size, while the view's
                // on-screen size comes from updateSurfaceSize.
                surfaceView.getHolder().setFixedSize(
                          videoWidth, videoHeight);
            }
            Logger.debug(TAG, "onPrepared video size: " + videoWidth + "/"
                    + videoHeight);
            // Sizes stay at playUrl's reset value 0 when the engine reported none, and layout then
            // waits for onVideoSizeChanged.
            if (videoWidth != 0 && videoHeight != 0) {
                updateSurfaceSize();
            }
            // While buffering, the prepared notification is deferred until buffering ends.
            if (buffering) {
                pendingStart = true;
            } else {
                eventListener.onEvent(PlayerEventListener.EVENT_PREPARED, null);
            }

            if (seekWhenPrepared != 0) {
                Logger.debug(TAG, "onPrepared seekTo " + seekWhenPrepared);
                player.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }

            if (startWhenPrepared) {
                Logger.debug(TAG, "onPrepared start");
                playerState = STATE_PLAYING;
                if (!pendingStart) {
                    eventListener.onEvent(
                            PlayerEventListener.EVENT_PLAY_START, null);
                }
            }
        }
    }

    /**
     * Ignores repeats of the current size and non-positive sizes; a real change resizes the
     * surface buffer and runs the layout again.
     */
    private class VideoSizeListener implements MediaPlayerControl.OnVideoSizeChangedListener {
        @Override
        public void onVideoSizeChanged(MediaPlayerControl mp, int width, int height,
                                       int sar_num, int sar_den) {
            Logger.info(TAG, "onVideoSizeChanged"+width+" "+height);
            if (videoWidth != width || videoHeight != height) {
                if (height > 0 && width > 0) {
                    videoWidth = width;
                    videoHeight = height;
                    surfaceView.getHolder().setFixedSize(
                            videoWidth, videoHeight);
                    updateSurfaceSize();
                }
            }
        }
    }

    @Override
    public void setDisplayMode(int mode, boolean force) {
        scaleMode = mode;
        if (force)
            updateSurfaceSize();
    }

    @Override
    public int getDisplayMode() {
        return scaleMode;
    }

    @Override
    public MediaPlayerType getPlayerType()
    {
        return MediaPlayerType.INSTANCE_FFPLAY;
    }

    @Override
    public void setDisplayRect (final int x,final int y,final int w, final int h)
    {
        Logger.debug(TAG, "setVideoRegion x" + x +" y "+y+" w "+w+" h "+h);
        if (regionX == x && regionY == y && regionWidth == w
                && regionHeight == h) {
            Logger.debug(TAG, "setVideoRegion same return");
            return;
        }
        regionX = x;
        regionY = y;
        regionWidth = w;
        regionHeight = h;
        FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) videoContainer
                .getLayoutParams();
        int lw = regionWidth;
        int lh = regionHeight;
        if (regionWidth == parentLayout.getWidth()
                && regionHeight == parentLayout.getHeight()) {
            lw = FrameLayout.LayoutParams.MATCH_PARENT;
            lh = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        viewParams.width = lw;
        viewParams.height = lh;
        viewParams.leftMargin = regionX;
        viewParams.topMargin = regionY;
        videoContainer.setLayoutParams(viewParams);
    }

    @Override
    public void setOptions(PlayerCallback cb){
        this.urlResolver=cb;
    }

    /**
     * Finds the largest box of the mode's aspect ratio inside the target area (the region if both
     * sides are positive, else the parent), centres it and writes size and margins to the
     * container's layout params. E.g. a 1920x1080 area, mode 0 and a 1920x800 video: the video
     * ratio 2.4 exceeds 1.78, so h = 1920 / 2.4 = 800 and margin_h = (1080 - 800) / 2 = 140.
     */
    private void updateSurfaceSize() {

        int dw = 0, dh = 0, margin_w = 0, margin_h = 0;
        int vw, vh;

        if (regionWidth > 0 && regionHeight > 0) {
            margin_w = regionX;
            margin_h = regionY;
            dw = regionWidth;
            dh = regionHeight;
        } else {
            dw = this.parentLayout.getWidth();
            dh = this.parentLayout.getHeight();
        }

        vw = getVideoWidth();
        vh = getVideoHeight();

        Logger.debug(TAG, "mVideoWidth=" + vw + " mVideoHeight=" + vh);

        Logger.debug(TAG, "changeSurfaceSizeInternal dw " + dw + "dh " + dh
                + " mode=" + scaleMode);

        // A zero side, such as a parent not yet laid out with no region set, leaves the layout
        // unchanged.
        if (dw * dh == 0) {
            Logger.error(TAG, "Invalid surface size");
            return;
        }

        int w = dw;
        int h = dh;
        double radio = (double) w / h;

        switch (scaleMode) {
            // Without a known video size, mode 0 keeps the full area.
            case 0:
                // fit the video's own aspect ratio
                if (vw > 0 && vh > 0) {
                    double radioVideo = (double) vw / (double) vh;
                    if (radio < radioVideo) {
                        h = (int) (w / radioVideo);
                    } else {
                        w = (int) (radioVideo * h);
                    }
                }
                break;
            case 2:
                // 16:9
                if (radio < 16.0 / 9) {
                    h = (int) (w / (16.0 / 9));
                } else {
                    w = (int) (16.0 / 9 * h);
                }
                break;
            case 3:
                // 4:3
                if (radio < 4.0 / 3) {
                    h = (int) (w / (4.0 / 3));
                } else {
                    w = (int) (4.0 / 3 * h);
                }
                break;
            case 4:
                // original video size
                if (vw > 0 && vh > 0) {
                    w = vw;
                    h = vh;
                }
                break;
            case 5:
                // 2.35:1
                if (radio < 2.35) {
                    h = (int) (w / 2.35);
                } else {
                    w = (int) (2.35 * h);
                }
                break;
            default:
                break;
        }

        // Margins add to the region's own offset and centre the box in the area; integer division
        // drops an odd pixel, e.g. (1000 - 562) / 2 = 219.
        margin_w += (dw - w) / 2;
        margin_h += (dh - h) / 2;
        Logger.debug(TAG, "changeSurfaceSizeInternal final width/height=" + w
                + "/" + h + "margin_w/margin_h=" + margin_w + "/" + margin_h);

        FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) this.videoContainer
                .getLayoutParams();
        int lw = w;
        int lh = h;
        // A box exactly the parent's size becomes MATCH_PARENT, as in setDisplayRect.
        if (w == parentLayout.getWidth() && h == parentLayout.getHeight()) {
            lw = FrameLayout.LayoutParams.MATCH_PARENT;
            lh = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        viewParams.width = lw;
        viewParams.height = lh;
        viewParams.leftMargin = margin_w;
        viewParams.topMargin = margin_h;
        videoContainer.setLayoutParams(viewParams);
        videoContainer.requestLayout();
    }

}

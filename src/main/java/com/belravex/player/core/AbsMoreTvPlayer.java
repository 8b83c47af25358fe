/*
 * Wraps a MediaListPlayer engine with its own state tracking, play range, start position and
 * one-time retry. Every url open goes through open, which picks the start position, records the
 * url and agent choice, and asks the engine to play. Engine events come back through
 * eventListener, which updates state, buffer percent and completion before forwarding them to the
 * caller's listener. A P2pPlayer is handed to the engine as its options and is given the parsed
 * result on parser opens. After release the engine reference is null, so every call becomes a
 * no-op and getters return 0.
 */
package com.belravex.player.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belravex.agent.util.Logger;
import com.belravex.player.MoreTvPlayer;
import com.belravex.player.PlayerConfig;
import com.belravex.subtitle.ExternalSubtitle;
import com.belravex.subtitle.MediaSource;
import com.belravex.videoParser.model.ParsedResult;
import com.belravex.videoParser.model.StreamInfo;
import com.belravex.videoParser.model.VideoSegment;

/**
 * The MoreTvPlayer handed out by PlayerManager: a MediaListPlayer on the configured engine, with a
 * P2pPlayer choosing the url the engine opens when the local agent is used. Times are in
 * milliseconds.
 */
public class AbsMoreTvPlayer implements MoreTvPlayer {
    private static final String TAG = "AbsMoreTvPlayer";

    /**
     * Only reported back by supportsPlayerType and getPlayerType; the engine itself is built with
     * PlayerConfig.defaultPlayerType.
     */
    private final PlayerTypes playerType;
    private final PlayerEventListener outerListener;
    private final P2pPlayer agent = new P2pPlayer();
    private MediaListPlayer player;
    private Activity activity = null;
    private ParsedResult parsedResult = null;
    /**
     * Written both by the calls here and by engine events, and read by getState.
     */
    private volatile int state = STATE_IDLE;
    private int bufferPercent = 0;
    /**
     * In milliseconds, with 0 meaning no limit; setSkipOffset also writes rangeStart.
     */
    private long rangeStart = 0;
    private long rangeEnd = 0;
    /**
     * Consumed and cleared by the next open.
     */
    private long startPosition = 0;
    private boolean muted = false;
    private String currentUrl = null;
    private boolean useAgent = false;
    /**
     * retryOnError is set on each open, and retried limits it to one reopen per open.
     */
    private boolean retryOnError = false;
    private boolean retried = false;

    public AbsMoreTvPlayer(PlayerTypes type, Context context, FrameLayout container, PlayerEventListener listener, Rect rect) {
        playerType = type;
        outerListener = listener;
        // eventListener is a field initializer, which runs before this constructor body, so it is
        // already set here.
        player = new MediaListPlayer(PlayerConfig.defaultPlayerType, context, container, eventListener, rect);
        player.setOptions(agent);
    }

    /**
     * Tracks the state from the engine's events before passing them on; a first error after a
     * "WithRetry" open reopens the url at the current position instead.
     */
    private final PlayerEventListener eventListener = new PlayerEventListener() {
        @Override
        public void onEvent(int code, Bundle args) {
            switch (code) {
                case EVENT_BUFFERING_START:
                    state = STATE_BUFFERING;
                    break;
                case EVENT_BUFFERING_END:
                case EVENT_PLAY_START:
                    // Both events resolve to paused or playing from the engine's own flag, so a
                    // pause made during buffering is kept.
                    state = player != null && player.isPaused() ? STATE_PAUSED : STATE_PLAYING;
                    break;
                case EVENT_BUFFER_PERCENT:
                    if (args != null) {
                        // Kept for getBufferedPosition; a missing bundle leaves the last value.
                        bufferPercent = args.getInt("percent");
                    }
                    break;
                case EVENT_COMPLETION:
                    state = STATE_COMPLETED;
                    break;
                case EVENT_ERROR:
                    // retried is set before the reopen, so an error from the reopened url falls
                    // through to STATE_ERROR. The error that triggers the retry is not forwarded.
                    if (retryOnError && !retried && currentUrl != null && player != null) {
                        Logger.info(TAG, "play error, retry " + currentUrl);
                        retried = true;
                        // This calls the engine directly rather than open, so rangeStart and the
                        // stored start position are not applied and state stays as it was.
                        player.playUrl(currentUrl, useAgent, getPosition());
                        return;
                    }
                    state = STATE_ERROR;
                    break;
                case CODE_600:
                    // Once the reported time reaches rangeEnd, playback stops and the caller gets
                    // EVENT_COMPLETION in place of this event. Example: rangeEnd 90000 with time
                    // 90200 stops playback.
                    if (rangeEnd > 0 && args != null && args.getLong("time") >= rangeEnd && player != null) {
                        player.stop();
                        state = STATE_COMPLETED;
                        outerListener.onEvent(EVENT_COMPLETION, null);
                        return;
                    }
                    break;
            }
            outerListener.onEvent(code, args);
        }
    };

    private void open(String url, boolean agentWanted, long startPos, boolean retry) {
        if (player == null) {
            return;
        }
        // A positive startPos wins; otherwise the stored startPosition is used, and the result is
        // then raised to rangeStart. Example: startPos 0, startPosition 5000 and rangeStart 12000
        // give 12000, while startPos 20000 gives 20000.
        if (startPos <= 0) {
            startPos = startPosition;
        }
        // Cleared so that a stored position applies to one open only.
        startPosition = 0;
        if (startPos < rangeStart) {
            startPos = rangeStart;
        }
        currentUrl = url;
        useAgent = agentWanted;
        retryOnError = retry;
        // Each open gets a fresh retry allowance and buffer figure.
        retried = false;
        bufferPercent = 0;
        // State stays buffering until the engine reports buffering end or play start.
        state = STATE_BUFFERING;
        player.playUrl(url, agentWanted, startPos);
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
        // Keeps the screen on until release clears the flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void setDisplayMode(int mode, boolean zoomin) {
        if (player != null) {
            player.setDisplayMode(mode, zoomin);
        }
    }

    @Override
    public void openMedia(MediaSource mediaSrc, ExternalSubtitle.SubtitleListener subtitleListener) {
        if (player != null) {
            // Media sources go straight to the engine; state, range and retry bookkeeping are not
            // touched.
            player.openPrimary(mediaSrc, subtitleListener);
        }
    }

    @Override
    public void openUrl(String playUrl, long startPos, ExternalSubtitle.SubtitleListener subtitleListener) {
        // Clearing the parsed result makes getBitrate report 0 for plain urls.
        parsedResult = null;
        open(playUrl, PlayerConfig.useLocalAgent, startPos, false);
    }

    @Override
    public void openUrlWithParser(String playUrl, ParsedResult parserResult, long startPos) {
        parsedResult = parserResult;
        // The agent is reset and given this result before the open, so it holds this video's info
        // when the engine starts.
        agent.reset();
        agent.onVideoInfo(parserResult);
        // The agent is used only when the parser marks the result for it; a null result plays
        // directly.
        open(playUrl, parserResult != null && parserResult.isHttpAgent(), startPos, false);
    }

    @Override
    public void start() {
        if (player != null) {
            player.resume();
            // State is set to playing without waiting for an engine event.
            state = STATE_PLAYING;
        }
    }

    @Override
    public void seekTo(long pos) {
        if (player != null) {
            // Seeks are passed through without clamping to the play range.
            player.seekTo(pos);
        }
    }

    /**
     * Playback starts no earlier than start and ends as completed at end; 0 means no limit.
     */
    @Override
    public void setPlayRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
            state = STATE_STOPPED;
        }
    }

    @Override
    public void release() {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity = null;
        }
        if (player != null) {
            // After this the engine is null, so later calls do nothing and getters return 0 or
            // false.
            player.release(false);
            player = null;
        }
        state = STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        // An engine that reports playing while paused counts as not playing.
        return player != null && player.isPlaying() && !player.isPaused();
    }

    @Override
    public long getPosition() {
        return player != null ? player.getPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public double getVolume() {
        // Returns only 1 or 0, following setMuted.
        return muted ? 0 : 1;
    }

    /**
     * Only recorded: the engines offer no volume control.
     */
    @Override
    public void setMuted(boolean mute) {
        muted = mute;
    }

    @Override
    public boolean supportsPlayerType(PlayerTypes type) {
        return type == playerType;
    }

    @Override
    public PlayerTypes getPlayerType() {
        return playerType;
    }

    /**
     * Playback opened from the start begins at offset instead.
     */
    @Override
    public void setSkipOffset(long offset) {
        // Shares rangeStart with setPlayRange, so whichever call comes later wins.
        rangeStart = offset;
    }

    /**
     * Centres the repaint area on the screen.
     */
    @Override
    public void setViewRect(int screenWidth, int screenHeight, int repaintWidth, int repaintHeight) {
        if (player != null) {
            // Example: a 1920x1080 screen with a 1280x720 area gives left 320 and top 180.
            player.setDisplayRect((screenWidth - repaintWidth) / 2, (screenHeight - repaintHeight) / 2,
                    repaintWidth, repaintHeight);
        }
    }

    @Override
    public void openMediaWithRetry(MediaSource mediaSrc, ExternalSubtitle.SubtitleListener subtitleListener) {
        // No retry is set up for media sources, so this behaves exactly like openMedia.
        openMedia(mediaSrc, subtitleListener);
    }

    @Override
    public void openUrlWithRetry(String playUrl, long startPos, ExternalSubtitle.SubtitleListener subtitleListener) {
        parsedResult = null;
        // Same as openUrl, except that the first error triggers one reopen.
        open(playUrl, PlayerConfig.useLocalAgent, startPos, true);
    }

    /**
     * Used by the next open whose start position is 0.
     */
    @Override
    public void setStartPosition(long seekPosition) {
        startPosition = seekPosition;
    }

    /**
     * The bitrate the parser reported for the stream holding the current url, 0 when unknown.
     */
    @Override
    public long getBitrate() {
        // Matches currentUrl exactly against each segment url; the first stream containing it
        // supplies the bitrate.
        if (parsedResult != null && parsedResult.getUrls() != null && currentUrl != null) {
            for (StreamInfo stream : parsedResult.getUrls()) {
                for (VideoSegment segment : stream.segments) {
                    if (currentUrl.equals(segment.url)) {
                        return stream.bitrate;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public long getBufferedPosition() {
        // Example: a duration of 600000 ms at 25 percent gives 150000 ms; multiplying before
        // dividing avoids losing precision to integer division.
        return getDuration() * bufferPercent / 100;
    }
}

/*
 * Common contract for the players PlayerManager builds: integer state codes returned by getState,
 * playback and seek controls, several ways to open media with optional subtitle listeners, parser
 * results or retries, and the player type an instance serves.
 */
package com.belravex.player;

import android.app.Activity;

import com.belravex.subtitle.ExternalSubtitle;
import com.belravex.subtitle.MediaSource;
import com.belravex.videoParser.model.ParsedResult;

public interface MoreTvPlayer {
    int STATE_IDLE = 0;
    /**
     * Shares 0 with STATE_IDLE, so getState cannot tell stopped from idle by value.
     */
    int STATE_STOPPED = 0;
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;
    int STATE_BUFFERING = 3;
    int STATE_SEEKING = 4;
    int STATE_COMPLETED = 5;
    int STATE_ERROR = 6;

    void attachActivity(Activity activity);
    void setDisplayMode(int mode, boolean zoomin);
    void openMedia(MediaSource mediaSrc, ExternalSubtitle.SubtitleListener subtitleListener);
    void openUrl(String playUrl, long startPos, ExternalSubtitle.SubtitleListener subtitleListener);
    void openUrlWithParser(String playUrl, ParsedResult parserResult, long startPos);
    void start();
    void seekTo(long pos);
    void setPlayRange(long start, long end);
    void pause();
    void stop();
    void release();
    boolean isPlaying();
    long getPosition();
    long getDuration();
    int getState();
    double getVolume();
    void setMuted(boolean mute);
    /**
     * PlayerManager.setNativePlayer picks between the first two values; SOHU_ONLY_PLAYER comes
     * only from createSohuPlayer.
     */
    enum PlayerTypes {
        NATIVE_PLAYER,
        THRID_PARTY_PLAYER,
        SOHU_ONLY_PLAYER
    };
    boolean supportsPlayerType(PlayerTypes type);

    PlayerTypes getPlayerType();
    void setSkipOffset(long offset);
    void setViewRect(int screenWidth, int screenHeight, int repaintWidth, int repaintHeight);

    void openMediaWithRetry(MediaSource mediaSrc, ExternalSubtitle.SubtitleListener subtitleListener);

    void openUrlWithRetry(String playUrl, long startPos, ExternalSubtitle.SubtitleListener subtitleListener);

    void setStartPosition(long seekPosition);

    long getBitrate();

    long getBufferedPosition();
}

/*
 * Defines the control surface of a playback engine: start a URL at an offset, transport controls,
 * position, duration and video size queries, and an output rectangle with a display mode. The
 * MODE_ constants are the display-mode values.
 */
package com.belravex.player.core;

import com.belravex.player.control.PlayerCallback;

public interface PlayerBase
{
    final int MODE_INVALID = -1;
    final int MODE_ADAPTIVE = 0;
    final int MODE_STRETCH = 1;
    final int MODE_16_9 = 2;
    final int MODE_4_3 = 3;
    final int MODE_ORIGINAL = 4;
    final int MODE_21_9 = 5;
    final int MODE_6 = 6;
    final int MODE_7 = 7;

    /**
     * Width and height are sizes, not right and bottom coordinates.
     */
    void setDisplayRect(int x, int y, int width, int height);
    void setDisplayMode(int mode, boolean vrmode);
    void seekTo(long time);
    void setOptions(PlayerCallback op);
    void playUrl(String path, boolean useAgent, long startPosition);
    void release(boolean keepNative);
    boolean isPlaying();
    boolean isPaused();
    boolean isBuffering();
    void pause();
    void resume();
    void stop();
    long getPosition();
    long getDuration();
    int getVideoWidth();
    int getVideoHeight();
    int getDisplayMode();
    MediaPlayerType getPlayerType();
}

/*
 * Interface the media controllers use to drive a player: play and pause, seeking, position and
 * buffering queries, looping, and whether pausing and seeking are allowed.
 */
package com.quadarix.base.player;

/**
 * Controls of a video player as the media controllers use them. Times are in milliseconds.
 */
public interface PlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    boolean isLooping();

    void setLooping(boolean looping);
}

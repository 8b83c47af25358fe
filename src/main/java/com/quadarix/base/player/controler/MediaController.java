/*
 * Lists the playback commands and state callbacks a video view exchanges with its controller, plus
 * injection of the player and release.
 */
package com.quadarix.base.player.controler;

/**
 * 媒体播放器控制
 */
public interface MediaController {
    void start();

    void pause();

    void stop();

    void onPrepare();

    void onStopPlayback();

    void onError();

    void onBuffering();

    void setPlayer(com.quadarix.base.player.PlayerControl mediaPlayer);

    void  release();

}

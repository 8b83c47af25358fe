/*
 * Extends the engine interface with playlist playback, engine switching at runtime, event posting,
 * and two independent external subtitle tracks. Each track is opened from a MediaSource or a path
 * with an offset, and re-timed by its seek method.
 */
package com.belravex.player.core;

import android.os.Bundle;

import com.belravex.subtitle.ExternalSubtitle;
import com.belravex.subtitle.MediaSource;

//带外部字幕的任意播放器
public interface PlaylistPlayer extends PlayerBase {

    void dispatchEvent(int type, Bundle bundle);

    void openPrimary(MediaSource src, ExternalSubtitle.SubtitleListener listener);

    void setPlaylist(Playlist playlist);

    void openPrimaryUrl(String path, long offset, ExternalSubtitle.SubtitleListener listener);

    /**
     * In MediaListPlayer, returns true only when a new engine was actually installed.
     */
    boolean switchType(MediaPlayerType type);

    void seekPrimary(long time);

    void openSecondary(MediaSource src, ExternalSubtitle.SubtitleListener listener);

    void openSecondaryUrl(String path, long offset, ExternalSubtitle.SubtitleListener listener);

    void seekSecondary(long time);
}

package com.belravex.player.core;

public class MediaItem {

    public String url = null;

    /**
     * Position value stored by Playlist.add as given.
     */
    public int index;
}

package com.belravex.player.core;

public class MediaItem {

    public String url = null;

    /**
     * Length of the item in seconds, as given to Playlist.add.
     */
    public int duration;
}

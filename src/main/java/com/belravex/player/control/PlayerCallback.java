/*
 * Hooks an engine calls during playback: it passes on parsed video info and events, asks for the
 * url to open, and reports start, stop and state changes.
 */
package com.belravex.player.control;

import com.belravex.videoParser.model.ParsedResult;

/**
 * Options a player engine consults around playback: it may rewrite the play url and hears of
 * the playback state.
 */
public interface PlayerCallback {
    void onVideoInfo(ParsedResult info);

    void onEvent(String url, String key, String token);

    /**
     * Returns the url the engine should open in place of the given one.
     */
    String resolveUrl(String url);

    /**
     * Called on pause with the position in seconds.
     */
    void onStateChanged(int state);

    void onStart();

    void onStop();
}

/*
 * Implements the quality panel's source-select callback by handing the chosen StreamInfo to the
 * activity's switchQuality. The listener type and the target method carry different names, so
 * callers should go by this mapping. The constructor is private, so instances come from the static
 * factories.
 */
package com.quadarix.player;

import com.quadarix.player.panel.QualityPanel;
import com.belravex.videoParser.model.StreamInfo;

final class ParseResultForwarder implements QualityPanel.SourceSelectListener {
    /**
     * The activity that receives each selected stream.
     */
    private final PlayerActivity activity;

    private ParseResultForwarder(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    public static QualityPanel.SourceSelectListener create(PlayerActivity playerActivity) {
        return new ParseResultForwarder(playerActivity);
    }

    private static QualityPanel.SourceSelectListener newForwarder(PlayerActivity playerActivity) {
        return new ParseResultForwarder(playerActivity);
    }

    @Override
    public void onSourceSelected(StreamInfo streamInfo) {
        this.activity.switchQuality(streamInfo);
    }
}

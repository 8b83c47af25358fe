/*
 * Implements the quality panel's quality-select callback by handing the chosen MediaSource to the
 * activity's switchSource. The listener type and the target method carry different names, so
 * callers should go by this mapping. The constructor is private, so instances come from the static
 * factories.
 */
package com.quadarix.player;

import com.quadarix.model.video.MediaSource;
import com.quadarix.player.panel.QualityPanel;

final class VideoItemForwarder implements QualityPanel.QualitySelectListener {
    /**
     * The activity that receives each selected media source.
     */
    private final PlayerActivity activity;

    private VideoItemForwarder(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    public static QualityPanel.QualitySelectListener create(PlayerActivity playerActivity) {
        return new VideoItemForwarder(playerActivity);
    }

    private static QualityPanel.QualitySelectListener newForwarder(PlayerActivity playerActivity) {
        return new VideoItemForwarder(playerActivity);
    }

    @Override
    public void onQualitySelected(MediaSource videoItem) {
        this.activity.switchSource(videoItem);
    }
}

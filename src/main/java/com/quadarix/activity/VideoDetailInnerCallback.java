package com.quadarix.activity;

import com.quadarix.widget.ResolutionDialog;

/**
 * Forwards the chosen cache resolution to the owning VideoDetailActivity.
 */
final class VideoDetailInnerCallback implements ResolutionDialog.SelectCallback {
  private final VideoDetailActivity owner;

  private VideoDetailInnerCallback(VideoDetailActivity owner) {
    this.owner = owner;
  }

  public static ResolutionDialog.SelectCallback create(VideoDetailActivity owner) {
    return new VideoDetailInnerCallback(owner);
  }

  @Override
  public void onSelected(String value) {
    owner.onResolutionChosen(value);
  }
}

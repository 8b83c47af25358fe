package com.quadarix.activity;

import com.quadarix.widget.BaseDialog2;

/**
 * Forwards the chosen cache resolution to the owning VideoDetailActivity.
 */
final class VideoDetailInnerCallback implements BaseDialog2.SelectCallback {
  private final VideoDetailActivity owner;

  private VideoDetailInnerCallback(VideoDetailActivity owner) {
    this.owner = owner;
  }

  public static BaseDialog2.SelectCallback create(VideoDetailActivity owner) {
    return new VideoDetailInnerCallback(owner);
  }

  @Override
  public void onSelected(String value) {
    owner.onResolutionChosen(value);
  }
}

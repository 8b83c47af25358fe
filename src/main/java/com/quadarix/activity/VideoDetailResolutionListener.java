/*
 * Callback for ResolutionDialog that forwards the chosen resolution to
 * VideoDetailActivity.onResolutionChosen, which stores it and dismisses the dialog; it holds its
 * owner for as long as the dialog holds it.
 */
package com.quadarix.activity;

import com.quadarix.widget.ResolutionDialog;

/**
 * Forwards the chosen cache resolution to the owning VideoDetailActivity.
 */
final class VideoDetailResolutionListener implements ResolutionDialog.SelectCallback {
  private final VideoDetailActivity owner;

  private VideoDetailResolutionListener(VideoDetailActivity owner) {
    this.owner = owner;
  }

  public static ResolutionDialog.SelectCallback create(VideoDetailActivity owner) {
    return new VideoDetailResolutionListener(owner);
  }

  @Override
  public void onSelected(String value) {
    owner.onResolutionChosen(value);
  }
}

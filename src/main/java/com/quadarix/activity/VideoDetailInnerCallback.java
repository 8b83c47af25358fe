package com.quadarix.activity;

import com.quadarix.widget.BaseDialog2;

/**
 * Forwards a dialog selection to the owning VideoDetailActivity$3 instance rather than to the
 * activity itself.
 */
final class VideoDetailInnerCallback implements BaseDialog2.SelectCallback {
  private final VideoDetailActivity$3 owner;

  private VideoDetailInnerCallback(VideoDetailActivity$3 owner) {
    this.owner = owner;
  }

  public static BaseDialog2.SelectCallback create(VideoDetailActivity$3 owner) {
    return new VideoDetailInnerCallback(owner);
  }

  @Override
  public void onSelected(String value) {
    owner.lambda$initSubject$1(value);
  }
}

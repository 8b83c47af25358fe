/*
 * Adapts the save-image dialog's cancel callback to the photo viewer. When the dialog reports
 * onCancel, the held activity's saveCurrentImage is invoked.
 */
package com.quadarix.activity;

import com.quadarix.widget.SaveImgDialog;

final class SaveImgClickHandler implements SaveImgDialog.CancelCallback {
  private final PhotoViewActivity activity;

  private SaveImgClickHandler(PhotoViewActivity activity) {
    this.activity = activity;
  }

  public static SaveImgDialog.CancelCallback create(PhotoViewActivity activity) {
    return new SaveImgClickHandler(activity);
  }

  @Override
  public void onCancel() {
    activity.saveCurrentImage();
  }
}

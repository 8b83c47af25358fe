/*
 * Click listener that forwards each click, with the clicked view, to SaveImgDialog.onCancelClick.
 * Instances come only from create, because the constructor is private.
 */
package com.quadarix.widget;

import android.view.View;

final class SaveImgSecondaryClickListener implements View.OnClickListener {
  private final SaveImgDialog dialog;

  private SaveImgSecondaryClickListener(SaveImgDialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(SaveImgDialog dialog) {
    return new SaveImgSecondaryClickListener(dialog);
  }

  @Override public void onClick(View p0) {
    dialog.onCancelClick(p0);
  }
}

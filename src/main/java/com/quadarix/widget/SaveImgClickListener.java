/*
 * Click listener that forwards each click, with the clicked view, to SaveImgDialog.onSaveClick.
 * Instances come only from create, since the constructor is private.
 */
package com.quadarix.widget;

import android.view.View;

final class SaveImgClickListener implements View.OnClickListener {
  private final SaveImgDialog dialog;

  private SaveImgClickListener(SaveImgDialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(SaveImgDialog dialog) {
    return new SaveImgClickListener(dialog);
  }

  @Override public void onClick(View p0) {
    dialog.onSaveClick(p0);
  }
}

/*
 * Sets SaveImgDialog's two required RelativeLayout fields, saveImg and cancel, from the view
 * source in the constructor. unbind nulls both fields and drops the target, so a second unbind
 * throws IllegalStateException.
 */
package com.quadarix.widget;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class SaveImgDialogUnbinder<T extends SaveImgDialog> implements Unbinder {
  protected T target;

  public SaveImgDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is missing or has the
    // wrong type.
    target.saveImg = finder.findRequiredViewAsType(source, R.id.save_img, "field 'saveImg'", RelativeLayout.class);
    target.cancel = finder.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.saveImg = null;
    target.cancel = null;

    this.target = null;
  }
}

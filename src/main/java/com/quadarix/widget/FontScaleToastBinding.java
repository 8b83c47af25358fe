/*
 * Binds FontScaleToast's icon and font-size text to the views with those ids in source, and nulls
 * both fields in unbind.
 */
package com.quadarix.widget;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class FontScaleToastBinding<T extends FontScaleToast> implements Unbinder {
  protected T target;

  public FontScaleToastBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.fontScaleIcon =
        finder.findRequiredViewAsType(source, R.id.icon_font, "field 'fontScaleIcon'",
            ImageView.class);
    target.fontSizeTextView =
        finder.findRequiredViewAsType(source, R.id.tv_font_size, "field 'fontSizeTextView'",
            TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws instead of doing nothing, so clearing happens only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.fontScaleIcon = null;
    target.fontSizeTextView = null;

    this.target = null;
  }
}

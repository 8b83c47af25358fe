/*
 * Binds DateFlipToast's five views and two colors from a view hierarchy, and clears the view
 * fields again in unbind. The constructor resolves each id in source through the Finder, which
 * fails with the quoted field description when a required view is absent.
 */
package com.quadarix.widget;

import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.quadarix.metis.R;

public class DateFlipToastBinding<T extends DateFlipToast> implements Unbinder {
  protected T target;

  public DateFlipToastBinding(T target, Finder finder, Object source, Resources res,
      Resources.Theme theme) {
    this.target = target;

    target.mIndexTextView =
        finder.findRequiredViewAsType(source, R.id.article_index_text, "field 'mIndexTextView'",
            TextView.class);
    target.mIndexTextViewLine =
        finder.findRequiredViewAsType(source, R.id.article_index_text_line,
            "field 'mIndexTextViewLine'", TextView.class);
    target.mDateTextView =
        finder.findRequiredViewAsType(source, R.id.article_date_text, "field 'mDateTextView'",
            TextView.class);
    target.mLayout =
        finder.findRequiredViewAsType(source, R.id.article_index_root, "field 'mLayout'",
            LinearLayout.class);
    target.mLayoutIndex =
        finder.findRequiredViewAsType(source, R.id.ll_article_index, "field 'mLayoutIndex'",
            LinearLayout.class);
    // Colors are resolved once against the given theme. Being ints, they are left untouched by
    // unbind.
    target.colorWhite = Utils.getColor(res, theme, R.color.white);
    target.colorWhite54 = Utils.getColor(res, theme, R.color.white54);
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws, so the bindings are cleared only once.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mIndexTextView = null;
    target.mIndexTextViewLine = null;
    target.mDateTextView = null;
    target.mLayout = null;
    target.mLayoutIndex = null;

    this.target = null;
  }
}

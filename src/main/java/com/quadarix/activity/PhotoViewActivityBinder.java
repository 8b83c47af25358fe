/*
 * Binds the pager and index label of a PhotoViewActivity-typed target and resolves two colors
 * through the given Resources and Theme at bind time.
 */
package com.quadarix.activity;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

public class PhotoViewActivityBinder<T extends PhotoViewActivity> implements Unbinder {
  protected T target;

  public PhotoViewActivityBinder(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    target.photoViewPager = finder.findRequiredViewAsType(source, R.id.photoview_pager, "field 'photoViewPager'", ViewPager.class);
    target.photoIndexText = finder.findRequiredViewAsType(source, R.id.photo_index_text, "field 'photoIndexText'", TextView.class);
    // The colors are plain ints copied into the target, so unbind leaves them set and clears only
    // the two view references.
    target.colorWhite = Utils.getColor(res, theme, R.color.white);
    target.colorWhite54 = Utils.getColor(res, theme, R.color.white54);
  }

  /**
   * Throws on a second call, since the first call ends by nulling target.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoViewPager = null;
    target.photoIndexText = null;

    this.target = null;
  }
}

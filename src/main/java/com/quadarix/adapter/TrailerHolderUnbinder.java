/*
 * Assigns a TrailerHolder's poster image and title views from the source when constructed, and
 * nulls them in unbind. unbind clears target at the end, so a second call throws.
 */
package com.quadarix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class TrailerHolderUnbinder<T extends TrailerItemAdapter.TrailerHolder>
  implements Unbinder
{
  protected T target;

  public TrailerHolderUnbinder(T target, Finder finder, Object source)
  {
    this.target = target;
    // Each lookup throws an exception naming the field when its id is missing.
    target.posterImg = finder.findRequiredViewAsType(source, R.id.poster_img, "field 'posterImg'", ImageView.class);
    target.posterTitle = finder.findRequiredViewAsType(source, R.id.poster_title, "field 'posterTitle'", TextView.class);
  }

  @Override
  public void unbind()
  {
    if (this.target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target.posterImg = null;
    this.target.posterTitle = null;
    this.target = null;
  }
}

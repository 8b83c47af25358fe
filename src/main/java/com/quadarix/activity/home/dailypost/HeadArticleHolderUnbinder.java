/*
 * Assigns HeadArticleHolder's title, date, tag and image views from the item view by id when
 * constructed. unbind sets all four and the holder reference to null, and throws
 * IllegalStateException if called again.
 */
package com.quadarix.activity.home.dailypost;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class HeadArticleHolderUnbinder<T extends HeadArticleHolder> implements Unbinder {
  protected T holder;

  public HeadArticleHolderUnbinder(T holder, Finder finder, Object source) {
    this.holder = holder;

    holder.title = finder.findRequiredViewAsType(source, R.id.item_title, "field 'title'", TextView.class);
    holder.dateTextView = finder.findRequiredViewAsType(source, R.id.item_date, "field 'dateTextView'", TextView.class);
    holder.tag = finder.findRequiredViewAsType(source, R.id.item_tag, "field 'tag'", TextView.class);
    holder.img = finder.findRequiredViewAsType(source, R.id.item_img, "field 'img'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.title = null;
    target.dateTextView = null;
    target.tag = null;
    target.img = null;

    // Clearing holder is what makes a repeated unbind fail the null check above.
    holder = null;
  }
}

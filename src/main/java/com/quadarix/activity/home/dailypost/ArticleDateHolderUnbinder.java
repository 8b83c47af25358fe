/*
 * Assigns ArticleDateHolder's dateText from the item view by id when constructed, and unbind sets
 * it back to null. A second unbind throws IllegalStateException.
 */
package com.quadarix.activity.home.dailypost;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class ArticleDateHolderUnbinder<T extends ArticleDateHolder> implements Unbinder {
  protected T holder;

  public ArticleDateHolderUnbinder(T holder, Finder finder, Object source) {
    this.holder = holder;

    holder.dateText = finder.findRequiredViewAsType(source, R.id.item_date, "field 'dateText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.dateText = null;

    // Clearing holder is what makes a repeated unbind fail the null check above.
    holder = null;
  }
}

/*
 * Connects an ArticleRelativeLayout's check box and content group to views found by ID, and later
 * detaches them. The constructor does the binding and unbind reverses it.
 */
package com.quadarix.widget;

import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class ArticleRelativeLayoutUnbinder<T extends ArticleRelativeLayout> implements
    Unbinder {
  protected T target;

  public ArticleRelativeLayoutUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mCheckBox = finder.findRequiredViewAsType(source, R.id.favorite_item_check, "field 'mCheckBox'", CheckBox.class);
    target.mRightItem = finder.findRequiredViewAsType(source, R.id.favorite_item_content, "field 'mRightItem'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each instance can unbind at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCheckBox = null;
    target.mRightItem = null;

    this.target = null;
  }
}

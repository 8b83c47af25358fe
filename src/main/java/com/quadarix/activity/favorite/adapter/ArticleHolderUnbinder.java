/*
 * Fills the five view fields of an ArticleHolder by finding each required view by id in the source
 * through the ButterKnife Finder, and clears them again in unbind. Binding happens in the
 * constructor, so the holder's fields are usable as soon as it returns. unbind may run only once,
 * because it nulls target and a second call throws IllegalStateException.
 */
package com.quadarix.activity.favorite.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.widget.AspectRatioRelativeLayout;
import com.quadarix.widget.LeftBottomCropImageView;

public class ArticleHolderUnbinder<T extends FavoriteArticleAdapter.ArticleHolder> implements Unbinder {
  protected T target;

  public ArticleHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name goes into the library's error message when a view with this id is
    // missing. That makes a layout without any of these ids fail at bind time rather than later.
    target.itemCheck = finder.findRequiredViewAsType(source, R.id.favorite_item_check, "field 'itemCheck'", CheckBox.class);
    target.itemImg = finder.findRequiredViewAsType(source, R.id.item_img, "field 'itemImg'", LeftBottomCropImageView.class);
    target.itemTitle = finder.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemTag = finder.findRequiredViewAsType(source, R.id.item_tag, "field 'itemTag'", TextView.class);
    target.itemRightRl = finder.findRequiredViewAsType(source, R.id.favorite_item_content, "field 'itemRightRl'", AspectRatioRelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemCheck = null;
    target.itemImg = null;
    target.itemTitle = null;
    target.itemTag = null;
    target.itemRightRl = null;

    // Clearing target marks the bindings as released, which is what the guard at the top of unbind
    // checks.
    this.target = null;
  }
}

/*
 * Binds the dialog's logo, title and content views at construction, failing if any required id is
 * missing, and clears them in unbind.
 */
package com.quadarix.activity.article.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ArticleSourceDialogUnbinder<T extends ArticleSourceDialog> implements Unbinder {
  protected T target;

  public ArticleSourceDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.sourceImage = finder.findRequiredViewAsType(source, R.id.source_image, "field 'sourceImage'", CircleImageView.class);
    target.sourceTitle = finder.findRequiredViewAsType(source, R.id.source_title, "field 'sourceTitle'", TextView.class);
    target.sourceContent = finder.findRequiredViewAsType(source, R.id.source_content, "field 'sourceContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sourceImage = null;
    target.sourceTitle = null;
    target.sourceContent = null;

    this.target = null;
  }
}

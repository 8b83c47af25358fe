/*
 * Binds a text holder's single text view by id on construction and clears it in unbind; a second
 * unbind throws IllegalStateException because the target is already null.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class TextViewHolderUnbinder<T extends TextViewHolder> implements Unbinder {
    protected T target;

    public TextViewHolderUnbinder(final T target, final Finder finder, Object source) {
                this.target = target;

        target.text = finder.findRequiredViewAsType(source, R.id.article_detail_body_text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.text = null;

        // After this the unbinder holds no reference to the holder.
        this.target = null;
    }
}

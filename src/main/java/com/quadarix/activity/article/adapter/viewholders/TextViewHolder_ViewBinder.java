/*
 * Binds a text holder by creating its unbinder, which performs the lookup at once; the caller
 * keeps the result to clear the binding later.
 */
package com.quadarix.activity.article.adapter.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TextViewHolder_ViewBinder implements ViewBinder<TextViewHolder> {
    @Override
    public Unbinder bind(Finder finder, final TextViewHolder target, Object source) {
        return new TextViewHolderUnbinder<TextViewHolder>(target, finder, source);
    }
}

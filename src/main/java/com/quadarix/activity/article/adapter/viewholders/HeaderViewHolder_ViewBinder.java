/*
 * Binds a header holder by building its unbinder, whose constructor does all the view lookups; the
 * caller keeps the returned object to undo the bindings later.
 */
package com.quadarix.activity.article.adapter.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HeaderViewHolder_ViewBinder implements ViewBinder<HeaderViewHolder> {
    @Override
    public Unbinder bind(Finder finder, final HeaderViewHolder target, Object source) {
        return new HeaderViewHolderUnbinder<HeaderViewHolder>(target, finder, source);
    }
}

/*
 * Binds a recommend holder by making its unbinder, whose constructor does the view lookups; the
 * returned object undoes them when unbind is called.
 */
package com.quadarix.activity.article.adapter.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecommendViewHolder_ViewBinder implements ViewBinder<RecommendViewHolder> {
    @Override
    public Unbinder bind(Finder finder, final RecommendViewHolder target, Object source) {
        return new RecommendViewHolderUnbinder<RecommendViewHolder>(target, finder, source);
    }
}

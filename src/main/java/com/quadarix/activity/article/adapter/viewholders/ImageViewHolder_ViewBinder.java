/*
 * Binds an image holder by creating its unbinder, which looks up the views in its constructor;
 * keep the returned object to release them later.
 */
package com.quadarix.activity.article.adapter.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImageViewHolder_ViewBinder implements ViewBinder<ImageViewHolder> {
    @Override
    public Unbinder bind(Finder finder, final ImageViewHolder target, Object source) {
        return new ImageViewHolderUnbinder<ImageViewHolder>(target, finder, source);
    }
}

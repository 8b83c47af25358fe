/*
 * Binds a video holder by creating its unbinder, which does the view lookups at once; the returned
 * object is what later clears them.
 */
package com.quadarix.activity.article.adapter.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoViewHolder_ViewBinder implements ViewBinder<VideoViewHolder> {
    @Override
    public Unbinder bind(Finder finder, final VideoViewHolder target, Object source) {
        return new VideoViewHolderUnbinder<VideoViewHolder>(target, finder, source);
    }
}

/*
 * Looks up a recommend holder's title view and video component by id when built and stores them on
 * the holder; unbind clears both fields and the target, so it works once and throws
 * IllegalStateException if called again.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.search.fragment.component.SearchResultVideo;

public class RecommendViewHolderUnbinder<T extends RecommendViewHolder> implements Unbinder {
    protected T target;

    public RecommendViewHolderUnbinder(final T target, final Finder finder, Object source) {
                this.target = target;

        target.titleTextView = finder.findRequiredViewAsType(source, R.id.article_detail_recommend_title, "field 'titleTextView'", TextView.class);
        target.recommendVideos = finder.findRequiredViewAsType(source, R.id.article_detail_recommend, "field 'recommendVideos'", SearchResultVideo.class);
    }

    @Override
    public void unbind() {
        // Reading the field into a local first lets the null check and the clearing use one value.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.titleTextView = null;
        target.recommendVideos = null;

        this.target = null;
    }
}

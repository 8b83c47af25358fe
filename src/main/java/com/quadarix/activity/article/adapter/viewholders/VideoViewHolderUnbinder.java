/*
 * Looks up a video holder's player view and caption by id when built and stores them on the
 * holder; unbind clears both and the target, so it succeeds once and throws IllegalStateException
 * on a second call.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.base.player.view.VideoPlayView;

public class VideoViewHolderUnbinder<T extends VideoViewHolder> implements Unbinder {
    protected T target;

    public VideoViewHolderUnbinder(final T target, final Finder finder, Object source) {
                this.target = target;

        target.videoPlayView = finder.findRequiredViewAsType(source, R.id.article_detail_body_video, "field 'videoPlayView'", VideoPlayView.class);
        target.videoDisc = finder.findRequiredViewAsType(source, R.id.article_detail_video_disc, "field 'videoDisc'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Only the holder's view fields are cleared; its paragraph and fragment fields are left as
        // they are.
        target.videoPlayView = null;
        target.videoDisc = null;

        this.target = null;
    }
}

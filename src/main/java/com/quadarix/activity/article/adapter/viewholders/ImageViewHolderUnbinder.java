/*
 * Fills an image holder's picture and caption fields from the given layout source when built, and
 * clears them again in unbind, which may be called only once per instance; a second call throws
 * IllegalStateException.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

import pl.droidsonroids.gif.GifImageView;

public class ImageViewHolderUnbinder<T extends ImageViewHolder> implements Unbinder {
    protected T target;

    public ImageViewHolderUnbinder(final T target, final Finder finder, Object source) {
                this.target = target;

        target.image = finder.findRequiredViewAsType(source, R.id.article_detail_body_img, "field 'image'", GifImageView.class);
        target.imageDisc = finder.findRequiredViewAsType(source, R.id.article_detail_image_disc, "field 'imageDisc'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.image = null;
        target.imageDisc = null;

        // Nulling the target is what makes a repeated unbind fail.
        this.target = null;
    }
}

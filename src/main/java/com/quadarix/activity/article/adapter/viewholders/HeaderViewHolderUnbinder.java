/*
 * Connects a header holder to its layout. The constructor looks up each required view by id, casts
 * it to the field's type and stores it on the holder. It also hooks both the source logo and the
 * source name to the holder's showSourceDialog through ButterKnife's debouncing listener. unbind
 * reverses all of it and may run only once per instance.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.widget.AspectRatioForegroundRelativeLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class HeaderViewHolderUnbinder<T extends HeaderViewHolder> implements Unbinder {
    protected T target;

    public HeaderViewHolderUnbinder(final T target, final Finder finder, Object source) {
                this.target = target;

        target.coverContainer = finder.findRequiredViewAsType(source, R.id.cover_container, "field 'coverContainer'", AspectRatioForegroundRelativeLayout.class);
        target.tagsLayout = finder.findRequiredViewAsType(source, R.id.article_detail_tags, "field 'tagsLayout'", TagFlowLayout.class);
        target.cover = finder.findRequiredViewAsType(source, R.id.article_detail_cover, "field 'cover'", ImageView.class);
        target.title = finder.findRequiredViewAsType(source, R.id.article_detail_title, "field 'title'", TextView.class);
        View view;
        view = finder.findRequiredView(source, R.id.article_detail_source_icon, "field 'sourceIcon' and method 'showSourceDialog'");
        target.sourceIcon = finder.castView(view, R.id.article_detail_source_icon, "field 'sourceIcon'", CircleImageView.class);
        // The two clickable views are kept so unbind can detach their listeners after the holder's
        // fields are cleared.
        sourceIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showSourceDialog();
      }
    });
        view = finder.findRequiredView(source, R.id.article_detail_source, "field 'source' and method 'showSourceDialog'");
        target.source = finder.castView(view, R.id.article_detail_source, "field 'source'", TextView.class);
        sourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showSourceDialog();
      }
    });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.coverContainer = null;
        target.tagsLayout = null;
        target.cover = null;
        target.title = null;
        target.sourceIcon = null;
        target.source = null;

        // Removing the listeners drops the anonymous listeners' hold on the target, so the old
        // views no longer keep a detached holder reachable.
        sourceIconView.setOnClickListener(null);
    sourceIconView = null;
        sourceView.setOnClickListener(null);
    sourceView = null;

        // Clearing the target last marks this unbinder as used.
        this.target = null;
    }

    private View sourceIconView;
    private View sourceView;
}

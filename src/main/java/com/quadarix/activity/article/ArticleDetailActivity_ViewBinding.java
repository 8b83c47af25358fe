/*
 * Binds the views and colours of ArticleDetailActivity in the constructor and clears them in
 * unbind. Each view is looked up by id in the source and cast to its field type, failing with the
 * quoted field name when absent, and the two colours are resolved against the given theme.
 * Unbinding nulls the four view fields but leaves the colour ints, and a second unbind throws
 * because target has been cleared.
 */
package com.quadarix.activity.article;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.quadarix.activity.R;
import com.quadarix.widget.DateFlipToast;
import com.quadarix.widget.FontScaleToast;
import com.quadarix.widget.ScaleGestureFrame;

/**
 * Binds the pager, the two toasts, the gesture frame and the two colours of ArticleDetailActivity.
 */
public class ArticleDetailActivity_ViewBinding<T extends ArticleDetailActivity> implements Unbinder {
    protected T target;

    public ArticleDetailActivity_ViewBinding(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
        this.target = target;

        target.articleViewPager = finder.findRequiredViewAsType(source, R.id.article_view_pager, "field 'articleViewPager'", ViewPager.class);
        target.dateFlipToast = finder.findRequiredViewAsType(source, R.id.fl_date_toast, "field 'dateFlipToast'", DateFlipToast.class);
        target.fontScaleToast = finder.findRequiredViewAsType(source, R.id.fl_font_toast, "field 'fontScaleToast'", FontScaleToast.class);
        target.scaleGestureFrame = finder.findRequiredViewAsType(source, R.id.scale_gesture_frame, "field 'scaleGestureFrame'", ScaleGestureFrame.class);

        target.colorWhite = Utils.getColor(res, theme, R.color.white);
        target.colorWhite54 = Utils.getColor(res, theme, R.color.white54);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so this check makes any second call fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.articleViewPager = null;
        target.dateFlipToast = null;
        target.fontScaleToast = null;
        target.scaleGestureFrame = null;

        this.target = null;
    }
}

/*
 * Reuses CacheRelativeLayout's row behaviour and replaces only its view binding with
 * ArticleRelativeLayoutUnbinder.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.internal.Finder;

/**
 * Row of the favorite lists: the same check box and row content as a cache row, under the
 * favorite layouts' ids.
 */
public class ArticleRelativeLayout extends CacheRelativeLayout {

    public ArticleRelativeLayout(Context context) {
        super(context);
    }

    public ArticleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bind() {
        // The layout is passed as both target and source with Finder.VIEW, so views are looked up
        // among its own children.
        new ArticleRelativeLayoutUnbinder<>(this, Finder.VIEW, this);
    }
}

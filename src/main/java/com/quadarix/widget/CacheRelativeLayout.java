/*
 * Row view whose four mode methods all reduce to one switch: whether the check box is shown. The
 * check box and the row content are bound from the inflated children in onFinishInflate, so the
 * mode methods must not run before inflation has finished.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.internal.Finder;

/**
 * Row of the cache lists: a check box on the left, shown only in edit mode, and the row content
 * (mRightItem) to its right. The adapters pick one of four states by display mode (0 or 1) and
 * edit mode; both display modes lay the row out the same way.
 */
public class CacheRelativeLayout extends RelativeLayout {

    /**
     * Both fields are filled by bind() and are null until the layout finishes inflating.
     */
    CheckBox mCheckBox;
    ViewGroup mRightItem;

    public CacheRelativeLayout(Context context) {
        super(context);
    }

    public CacheRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bind();
    }

    /** Binds the check box and the row content of this row's layout. */
    protected void bind() {
        // The binder is built for its effect on the fields; the instance itself is not kept.
        new CacheRelativeLayoutBinder<>(this, Finder.VIEW, this);
    }

    private void showCheckBox(boolean show) {
        // GONE rather than INVISIBLE, so a hidden check box takes up no space in the row.
        mCheckBox.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Display mode 0 (list), not editing. */
    public void showListMode() {
        showCheckBox(false);
    }

    /** Display mode 0 (list), editing. */
    public void showListEditMode() {
        showCheckBox(true);
    }

    /** Display mode 1 (grid), not editing. */
    public void showGridMode() {
        showCheckBox(false);
    }

    /** Display mode 1 (grid), editing. */
    public void showGridEditMode() {
        showCheckBox(true);
    }
}

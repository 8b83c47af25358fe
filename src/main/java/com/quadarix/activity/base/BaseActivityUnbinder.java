/*
 * Fills and clears the toolbar field of a BaseActivity. The constructor looks the view up by id in
 * source as a CenterTitleToolBar, and unbind nulls it.
 */
package com.quadarix.activity.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.widget.CenterTitleToolBar;

public class BaseActivityUnbinder<T extends BaseActivity> implements Unbinder {
    protected T target;

    public BaseActivityUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenterTitleToolBar.class);
    }

    @Override public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;

        this.target = null;
    }
}

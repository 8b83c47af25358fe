/*
 * Casts a bind target to BaseActivity and returns a BaseActivityUnbinder, whose constructor binds
 * the toolbar at once; calling unbind on it later clears the field.
 */
package com.quadarix.activity.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseActivity_ViewBinder implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return bindActivity(finder, (BaseActivity) target, source);
    }

    public Unbinder bindActivity(final Finder finder, final BaseActivity target, Object source) {
        return new BaseActivityUnbinder<BaseActivity>(target, finder, source);
    }
}

/*
 * Casts the bind target to CacheDetailActivity and passes it, with finder and source, to a new
 * CacheDetailActivityBinder, which it returns as the Unbinder.
 */
package com.quadarix.activity.cache;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CacheDetailActivity_ViewBinder implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return bindActivity(finder, (CacheDetailActivity) target, source);
    }

    public Unbinder bindActivity(final Finder finder, final CacheDetailActivity target, Object source) {
        return new CacheDetailActivityBinder<CacheDetailActivity>(target, finder, source);
    }
}

/*
 * Casts the bind target to WebViewActivity and returns a WebViewActivityUnbinder, which binds
 * webView and toolbar as it is constructed; the returned object later clears them.
 */
package com.quadarix.activity.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebViewActivity_ViewBinder implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return bindActivity(finder, (WebViewActivity) target, source);
    }

    public Unbinder bindActivity(final Finder finder, final WebViewActivity target, Object source) {
        return new WebViewActivityUnbinder<WebViewActivity>(target, finder, source);
    }
}

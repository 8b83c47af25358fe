/*
 * Binds the webView and toolbar fields of a WebViewActivity in its constructor, each found by id
 * in source and cast to its declared type, and clears both in unbind.
 */
package com.quadarix.activity.base;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class WebViewActivityUnbinder<T extends WebViewActivity> implements Unbinder {
    protected T target;

    public WebViewActivityUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        target.webView = finder.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override public void unbind() {
        T target = this.target;
        // Unbinding twice throws because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webView = null;
        target.toolbar = null;

        this.target = null;
    }
}

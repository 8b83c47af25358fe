/*
 * Performs the view lookups behind MoreTvWebView's @BindView fields and clears them again on
 * unbind.
 */
package com.quadarix.webview;

import android.support.v7.widget.ViewStubCompat;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.component.progressbar.ContentLoadingProgressWheel;
import com.quadarix.metis.R;

public class WebViewUnbinder<T extends MoreTvWebView> implements Unbinder {
  protected T target;

  public WebViewUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all three.
    target.progress = finder.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ContentLoadingProgressWheel.class);
    target.webView = finder.findRequiredViewAsType(source, R.id.video_webview, "field 'webView'", ScrollWebView.class);
    target.errorView = finder.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ViewStubCompat.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progress = null;
    target.webView = null;
    target.errorView = null;

    this.target = null;
  }
}

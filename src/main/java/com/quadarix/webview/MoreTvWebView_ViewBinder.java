/*
 * Butter Knife binder for MoreTvWebView: bind delegates to createUnbinder, whose WebViewUnbinder
 * performs the view lookups and later clears the fields.
 */
package com.quadarix.webview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class MoreTvWebView_ViewBinder implements ViewBinder<MoreTvWebView> {
  @Override public Unbinder bind(Finder finder, MoreTvWebView target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, MoreTvWebView target, Object source) {
    return new WebViewUnbinder<>(target, finder, source);
  }
}

/*
 * Entry point that binds an article result row by building its binder with the resources taken
 * from source's context.
 */
package com.quadarix.activity.search.fragment.component;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("unchecked")
public final class SearchResultArticle_ViewBinder implements ViewBinder<SearchResultArticle> {
  @Override
  public Unbinder bind(Finder finder, SearchResultArticle target, Object source) {
    // Delegates so the binding logic is reachable both through the ViewBinder interface and by
    // direct call.
    return bindArticle(finder, target, source);
  }
  public Unbinder bindArticle(Finder finder, SearchResultArticle target, Object source) {
    // Resources come from the context of source, so dimensions resolve for that view's
    // configuration.
    Resources res = finder.getContext(source).getResources();
    return new SearchResultArticleBinder<>(target, finder, source, res);
  }
}

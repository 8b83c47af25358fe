/*
 * Entry point that binds a base result row by building its binder with the resources taken from
 * source's context.
 */
package com.quadarix.activity.search.fragment.component;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("unchecked")
public final class SearchResultBaseList_ViewBinder implements ViewBinder<SearchResultBaseList> {
  @Override
  public Unbinder bind(Finder finder, SearchResultBaseList target, Object source) {
    // Delegates so the same binding is reachable through the interface and by direct call.
    return bindBaseList(finder, target, source);
  }
  public Unbinder bindBaseList(Finder finder, SearchResultBaseList target, Object source) {
    // Resources come from the context of source, so the dimensions match that view's
    // configuration.
    Resources res = finder.getContext(source).getResources();
    return new SearchResultBaseListBinder<>(target, finder, source, res);
  }
}

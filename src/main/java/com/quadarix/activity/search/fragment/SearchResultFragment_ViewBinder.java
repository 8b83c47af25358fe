/*
 * Creates the result fragment's binder from the target, finder and source; unlike the other
 * fragment binders here, it resolves no Resources or Theme.
 */
package com.quadarix.activity.search.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchResultFragment_ViewBinder implements ViewBinder<SearchResultFragment> {
    @Override public Unbinder bind(Finder finder, SearchResultFragment target, Object source) {
        return bindFragment(finder, target, source);
    }

    public Unbinder bindFragment(Finder finder, SearchResultFragment target, Object source) {
        return new SearchResultFragmentBinder<>(target, finder, source);
    }
}

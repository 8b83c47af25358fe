/*
 * Butter Knife view binder for SearchArticleListActivity: bind forwards to bindActivity, which
 * returns a SearchArticleListActivity_Unbinder built from the target, finder and source, without
 * reading any context or resources.
 */
package com.quadarix.activity.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchArticleListActivity_ViewBinder
        implements ViewBinder<SearchArticleListActivity>
{
    @Override
    public Unbinder bind(Finder finder, SearchArticleListActivity target, Object source)
    {
        return bindActivity(finder, target, source);
    }

    public Unbinder bindActivity(Finder finder, final SearchArticleListActivity target, Object source)
    {
        return new SearchArticleListActivity_Unbinder<SearchArticleListActivity>(target, finder, source);
    }
}

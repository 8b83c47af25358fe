/*
 * Butter Knife view binder for SearchEntranceActivity: bind forwards to bindActivity. bindActivity
 * gets the context from the source through the finder and reads its resources and theme. It passes
 * them, with the target, finder and source, to a new SearchEntranceActivity_Unbinder.
 */
package com.quadarix.activity.search;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchEntranceActivity_ViewBinder
        implements ViewBinder<SearchEntranceActivity>
{
    @Override
    public Unbinder bind(Finder finder, SearchEntranceActivity target, Object source)
    {
        return bindActivity(finder, target, source);
    }

    public Unbinder bindActivity(Finder finder, final SearchEntranceActivity target, Object source)
    {
        Context context = finder.getContext(source);

        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();

        return new SearchEntranceActivity_Unbinder<SearchEntranceActivity>(target, finder, source, res, theme);
    }
}

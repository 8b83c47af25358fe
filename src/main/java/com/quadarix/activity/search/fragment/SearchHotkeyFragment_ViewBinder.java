/*
 * Creates the hot-keyword fragment's binder, passing the Resources and Theme of the source's
 * context along with the target, finder and source; bind delegates straight to bindFragment.
 */
package com.quadarix.activity.search.fragment;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchHotkeyFragment_ViewBinder implements ViewBinder<SearchHotkeyFragment> {
    @Override public Unbinder bind(Finder finder, SearchHotkeyFragment target, Object source) {
        return bindFragment(finder, target, source);
    }

    public Unbinder bindFragment(Finder finder, SearchHotkeyFragment target, Object source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        return new SearchHotkeyFragmentBinder<>(target, finder, source, res, theme);
    }
}

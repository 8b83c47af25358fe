/*
 * ButterKnife entry point that binds a LoadingFragment by creating a LoadingFragmentUnbinder,
 * whose constructor does the view lookup.
 */
package com.quadarix.fragment.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoadingFragment_ViewBinder implements ViewBinder<LoadingFragment> {
    @Override
    public Unbinder bind(Finder finder, LoadingFragment target, Object source) {
        // The returned Unbinder is the only handle for clearing this binding later.
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, LoadingFragment target, Object source) {
        return new LoadingFragmentUnbinder<>(target, finder, source);
    }
}

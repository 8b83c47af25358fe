/*
 * Binds the progress bar of a LoadingFragment and clears it again on unbind.
 */
package com.quadarix.fragment.base;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class LoadingFragmentUnbinder<T extends LoadingFragment> implements
        Unbinder {
    protected T target;

    public LoadingFragmentUnbinder(T target, Finder finder, Object source) {
        this.target = target;
        // Throws if the source holds no view with the progressBar id.
        target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.progressBar = null;
        this.target = null;
    }
}

/*
 * Builds an EmptyViewHelper by inflating an empty-view layout for a container.
 */
package com.quadarix.component.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class EmptyViewHelperFactory {

    /**
     * Inflates layoutResId for the container. Returns null when no layout is set (an id of 0 or
     * below) or there is no container.
     */
    public EmptyViewHelper create(ViewGroup container, int layoutResId) {
        if (container == null || layoutResId <= 0) {
            return null;
        }
        // The view is inflated with the container as parent for its layout params but is not added
        // to it; attach adds it later.
        return new EmptyViewHelper(container,
                LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false));
    }
}

/*
 * Empty view helper for a layout that already holds its empty view: it takes the container's last
 * child instead of inflating one.
 */
package com.quadarix.component.recyclerview;

import android.view.ViewGroup;

/**
 * Helper for an empty view the caller has already added to the container as its last child. It
 * starts hidden.
 */
public class CustomEmptyViewHelper extends EmptyViewHelper {

    public CustomEmptyViewHelper(ViewGroup container) {
        super(container, container.getChildAt(container.getChildCount() - 1));
        hide();
    }
}

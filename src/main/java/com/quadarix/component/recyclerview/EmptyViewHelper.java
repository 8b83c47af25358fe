/*
 * Holds an empty view and its container. attach and detach add and remove the view, while show and
 * hide toggle the container's visibility, not the view's.
 */
package com.quadarix.component.recyclerview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows and hides an empty view inside the list's empty container.
 */
public class EmptyViewHelper {

    protected final ViewGroup container;
    protected final View view;

    public EmptyViewHelper(ViewGroup container, View view) {
        this.container = container;
        this.view = view;
    }

    /**
     * Puts the view into the container, hidden until show.
     */
    public void attach(View host) {
        // A view that already has a parent is not added, so calling attach again never adds it
        // twice.
        if (view.getParent() == null) {
            container.addView(view);
        }
        hide();
    }

    public void detach(View host) {
        container.removeView(view);
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }
}

/*
 * Click listener bound to one CachedActivity that sends every click, with the clicked view, to its
 * onEditButtonClick. create() is the only way to build one.
 */
package com.quadarix.activity.cache;

import android.view.View;

final class CachedActivityClickListener implements View.OnClickListener {
    private final CachedActivity activity;

    private CachedActivityClickListener(CachedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View clickedView) {
        activity.onEditButtonClick(clickedView);
    }

    public static View.OnClickListener create(CachedActivity activity) {
        return new CachedActivityClickListener(activity);
    }
}

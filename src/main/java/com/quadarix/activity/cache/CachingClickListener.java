/*
 * Click listener tied to one CachingActivity that passes each click, with the clicked view, to its
 * onEditButtonClick. It is built only through create().
 */
package com.quadarix.activity.cache;

import android.view.View;

final class CachingClickListener implements View.OnClickListener {
    private final CachingActivity activity;

    private CachingClickListener(CachingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View clickedView) {
        activity.onEditButtonClick(clickedView);
    }

    public static View.OnClickListener create(CachingActivity activity) {
        return new CachingClickListener(activity);
    }
}

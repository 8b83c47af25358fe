/*
 * Creates the video list fragment's binder, passing the Resources of the source's context along
 * with the target, finder and source; no Theme is resolved here, unlike the hot-keyword binder.
 */
package com.quadarix.activity.search.fragment;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoListFragment_ViewBinder implements ViewBinder<VideoListFragment> {
    @Override public Unbinder bind(Finder finder, VideoListFragment target, Object source) {
        return bindFragment(finder, target, source);
    }

    public Unbinder bindFragment(Finder finder, VideoListFragment target, Object source) {
        Resources res = finder.getContext(source).getResources();
        return new VideoListFragmentBinder<>(target, finder, source, res);
    }
}

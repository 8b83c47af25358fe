/*
 * Extends a loading-fragment binder with the video grid's RecyclerView and two divider sizes in
 * pixels. The parent constructor binds first, then the grid and dimensions are added; unbind runs
 * the parent's cleanup and then clears the grid field.
 */
package com.quadarix.activity.search.fragment;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.fragment.base.LoadingFragmentUnbinder;

public class VideoListFragmentBinder<T extends VideoListFragment> extends LoadingFragmentUnbinder<T> {
  public VideoListFragmentBinder(T target, Finder finder, Object source, Resources res) {
    super(target, finder, source);
    target.gridVideoList = finder.findRequiredViewAsType(source, R.id.grid_video_list, "field 'gridVideoList'", RecyclerView.class);
    // getDimensionPixelSize rounds the dimension to whole pixels, so the divider spacing is an
    // integer.
    target.hDivider = res.getDimensionPixelSize(R.dimen.grid_video_list_h_divider);
    target.vDivider = res.getDimensionPixelSize(R.dimen.grid_video_list_v_divider);
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind so the local still refers to the fragment even if
    // the parent clears its own reference.
    T target = this.target;
    super.unbind();
    target.gridVideoList = null;
  }
}

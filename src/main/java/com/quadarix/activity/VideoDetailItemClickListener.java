/*
 * Adapts the detail adapter's poster-click callback. It holds the activity and an item list
 * captured at creation, and on each click passes that same list plus the clicked position to
 * openStills.
 */
package com.quadarix.activity;

import com.quadarix.adapter.DetailAdapter;

import java.util.List;

final class VideoDetailItemClickListener implements DetailAdapter.OnPosterClickListener {
  private final VideoDetailActivity activity;

  private final List items;

  private VideoDetailItemClickListener(VideoDetailActivity activity, List items) {
    this.activity = activity;
    this.items = items;
  }

  public static DetailAdapter.OnPosterClickListener create(VideoDetailActivity activity,
      List items) {
    return new VideoDetailItemClickListener(activity, items);
  }

  @Override
  public void onPosterClick(int position) {
    activity.openStills(items, position);
  }
}

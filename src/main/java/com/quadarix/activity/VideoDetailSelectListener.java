/*
 * Carries a list from the activity into the resolution dialog's callback. When a value is
 * selected, the activity's startCaching receives both the stored list and the chosen string.
 */
package com.quadarix.activity;

import com.quadarix.widget.ResolutionDialog;

import java.util.ArrayList;

final class VideoDetailSelectListener implements ResolutionDialog.SelectCallback {
  private final VideoDetailActivity activity;

  private final ArrayList list;

  private VideoDetailSelectListener(VideoDetailActivity activity, ArrayList list) {
    this.activity = activity;
    this.list = list;
  }

  public static ResolutionDialog.SelectCallback create(VideoDetailActivity activity, ArrayList list) {
    return new VideoDetailSelectListener(activity, list);
  }

  @Override
  public void onSelected(String value) {
    activity.startCaching(list, value);
  }
}

package com.quadarix.activity;

import com.quadarix.base.helper.LoginFragment;

/**
 * Holds two strings from the favourite action and passes them on to the activity once login
 * completes.
 */
final class VideoDetailConfirmListener implements LoginFragment.Callback2 {
  private final VideoDetailActivity activity;

  private final String firstArg;

  private final String secondArg;

  private VideoDetailConfirmListener(VideoDetailActivity activity, String firstArg, String secondArg) {
    this.activity = activity;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
  }

  public static LoginFragment.Callback2 create(VideoDetailActivity activity, String firstArg,
      String secondArg) {
    return new VideoDetailConfirmListener(activity, firstArg, secondArg);
  }

  @Override
  public void onLoggedIn() {
    activity.toggleFavorite(firstArg, secondArg);
  }
}

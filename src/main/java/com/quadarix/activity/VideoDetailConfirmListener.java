package com.quadarix.activity;

import com.quadarix.base.helper.LoginFragment;

/**
 * Holds the video's name and poster from the favourite action and passes them on to the
 * activity once login completes.
 */
final class VideoDetailConfirmListener implements LoginFragment.LoginCallback {
  private final VideoDetailActivity activity;

  private final String name;

  private final String poster;

  private VideoDetailConfirmListener(VideoDetailActivity activity, String name, String poster) {
    this.activity = activity;
    this.name = name;
    this.poster = poster;
  }

  public static LoginFragment.LoginCallback create(VideoDetailActivity activity, String name,
      String poster) {
    return new VideoDetailConfirmListener(activity, name, poster);
  }

  @Override
  public void onLoggedIn() {
    activity.toggleFavorite(name, poster);
  }
}

package com.quadarix.activity.article.fragment;

import com.quadarix.base.helper.LoginFragment;

/**
 * Login callback that toggles the favorite once the user is logged in.
 */
final class FavoriteToggleCallback implements LoginFragment.Callback2 {
  private final ArticleDetailFragment fragment;

  private FavoriteToggleCallback(ArticleDetailFragment fragment) {
    this.fragment = fragment;
  }

  private static LoginFragment.Callback2 wrap(ArticleDetailFragment fragment) {
    return new FavoriteToggleCallback(fragment);
  }

  public static LoginFragment.Callback2 create(ArticleDetailFragment fragment) {
    return new FavoriteToggleCallback(fragment);
  }

  @Override
  public void onLoggedIn() {
    fragment.toggleFavorite();
  }
}

/*
 * Login callback for the favorite button. Once LoginFragment reports the user is logged in, it
 * calls toggleFavorite on the fragment, which flips the favorite state and calls the user-data
 * API.
 */
package com.quadarix.activity.article.fragment;

import com.quadarix.base.helper.LoginFragment;

final class FavoriteToggleCallback implements LoginFragment.LoginCallback {
  private final ArticleDetailFragment fragment;

  private FavoriteToggleCallback(ArticleDetailFragment fragment) {
    this.fragment = fragment;
  }

  private static LoginFragment.LoginCallback wrap(ArticleDetailFragment fragment) {
    return new FavoriteToggleCallback(fragment);
  }

  public static LoginFragment.LoginCallback create(ArticleDetailFragment fragment) {
    return new FavoriteToggleCallback(fragment);
  }

  @Override
  public void onLoggedIn() {
    fragment.toggleFavorite();
  }
}

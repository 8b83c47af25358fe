/*
 * When LoginFragment calls onLoggedIn, this callback has the personal-center fragment it was
 * created with start FavoriteActivity, so opening favorites waits on the login callback.
 */
package com.quadarix.activity.home.personal;

import com.quadarix.base.helper.LoginFragment;

final class FavoritesClickListener implements LoginFragment.LoginCallback {
    private final PersonalCenterFragment activity;

    private FavoritesClickListener(PersonalCenterFragment personalCenterFragment) {
        this.activity = personalCenterFragment;
    }

    public static LoginFragment.LoginCallback create(PersonalCenterFragment personalCenterFragment) {
        return new FavoritesClickListener(personalCenterFragment);
    }

    @Override // com.quadarix.base.helper.LoginFragment.LoginCallback
    public void onLoggedIn() {
        this.activity.startFavoriteActivity();
    }
}

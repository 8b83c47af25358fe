/*
 * When LoginFragment invokes onLoggedIn, this callback asks the personal-center fragment it was
 * created with to show the avatar chooser dialog, reaching that fragment's package-private method.
 */
package com.quadarix.activity.home.personal;

import com.quadarix.base.helper.LoginFragment;

final class AvatarClickListener implements LoginFragment.LoginCallback {
    private final PersonalCenterFragment fragment;

    private AvatarClickListener(PersonalCenterFragment personalCenterFragment) {
        this.fragment = personalCenterFragment;
    }

    public static LoginFragment.LoginCallback create(PersonalCenterFragment personalCenterFragment) {
        return new AvatarClickListener(personalCenterFragment);
    }

    @Override // com.quadarix.base.helper.LoginFragment.LoginCallback
    public void onLoggedIn() {
        this.fragment.showAvatarDialog();
    }
}

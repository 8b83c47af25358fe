package com.quadarix.activity.home.personal;

import com.quadarix.base.helper.LoginFragment;

/**
 * Login callback that shows the avatar chooser once the user is logged in. It keeps a reference to
 * the fragment.
 */
final class AvatarClickListener implements LoginFragment.Callback2 {
    private final PersonalCenterFragment fragment;

    private AvatarClickListener(PersonalCenterFragment personalCenterFragment) {
        this.fragment = personalCenterFragment;
    }

    public static LoginFragment.Callback2 create(PersonalCenterFragment personalCenterFragment) {
        return new AvatarClickListener(personalCenterFragment);
    }

    @Override // com.quadarix.base.helper.LoginFragment.Callback2
    public void onLoggedIn() {
        this.fragment.showAvatarDialog();
    }
}

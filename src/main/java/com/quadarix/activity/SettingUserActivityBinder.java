/*
 * Binds the avatar image, nickname field and sex radio controls of a SettingUserActivity-typed
 * target on top of the base unbinder, and routes avatar taps to the target's chooseAvatar. Only
 * the avatar view carries a listener, so it is the only view this class keeps for unbind to
 * detach.
 */
package com.quadarix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.base.BaseActivityUnbinder;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingUserActivityBinder<T extends SettingUserActivity> extends BaseActivityUnbinder<T> {
  private View avatarView;

  public SettingUserActivityBinder(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The avatar is looked up once and cast to CircleImageView. A missing id or wrong type makes
    // the lookup throw, with the field named in the message.
    view = finder.findRequiredView(source, R.id.setting_avatar_iv, "field 'settingAvatarIv' and method 'chooseAvatar'");
    target.settingAvatarIv = finder.castView(view, R.id.setting_avatar_iv, "field 'settingAvatarIv'", CircleImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.chooseAvatar();
      }
    });
    target.settingNikeEt = finder.findRequiredViewAsType(source, R.id.setting_nike_et, "field 'settingNikeEt'", EditText.class);
    target.settingMaleRb = finder.findRequiredViewAsType(source, R.id.setting_male_rb, "field 'settingMaleRb'", RadioButton.class);
    target.settingFemaleRb = finder.findRequiredViewAsType(source, R.id.setting_female_rb, "field 'settingFemaleRb'", RadioButton.class);
    target.settingSexRg = finder.findRequiredViewAsType(source, R.id.setting_sex_rg, "field 'settingSexRg'", RadioGroup.class);
  }

  @Override public void unbind() {
    // Captured before super.unbind(), so the five fields below are cleared through this local
    // copy.
    SettingUserActivity target = (SettingUserActivity) this.target;
    super.unbind();

    target.settingAvatarIv = null;
    target.settingNikeEt = null;
    target.settingMaleRb = null;
    target.settingFemaleRb = null;
    target.settingSexRg = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
  }
}

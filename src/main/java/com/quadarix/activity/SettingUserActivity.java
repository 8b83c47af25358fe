/*
 * onCreate registers on EventBus and fills the form from AccountManager; a later AccountInfoHolder
 * event refreshes only the avatar. finish runs saveProfile before closing, which compares the
 * trimmed nickname and chosen gender with the stored account. If either differs, it sends editUser
 * signed with the session token and a millisecond timestamp. A successful reply replaces the
 * stored account and is posted as an AccountInfoHolder, which this screen also receives while it
 * is still registered.
 */
package com.quadarix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quadarix.account.AccountManager;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.network.RetrofitCallback;
import com.quadarix.network.api.account.AccountApiHelper;
import com.quadarix.widget.AvatarChooseFragment;
import com.quadarix.wrapper.Wrappers;
import com.zenrevo.utils.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Profile screen of the signed-in user: avatar, nickname and gender ("m" or "f"). A changed
 * nickname or gender is sent to the account server when the screen closes.
 */
public class SettingUserActivity extends BaseActivity {
    @BindView(R.id.setting_avatar_iv)
    CircleImageView settingAvatarIv;
    @BindView(R.id.setting_nike_et)
    EditText settingNikeEt;
    @BindView(R.id.setting_sex_rg)
    RadioGroup settingSexRg;
    @BindView(R.id.setting_male_rb)
    RadioButton settingMaleRb;
    @BindView(R.id.setting_female_rb)
    RadioButton settingFemaleRb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人资料");
        setContentView(R.layout.activity_setting_user);
        // Registered here and unregistered in onDestroy, so events also arrive while the screen is
        // in the background.
        EventBus.getDefault().register(this);
        showAccount(AccountManager.getInstance().getAccountInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showAccount(AccountInfo accountInfo) {
        // With no signed-in account the form keeps whatever the layout defines.
        if (accountInfo == null) {
            return;
        }
        Glide.with(this).load(accountInfo.getAvatar()).placeholder(R.drawable.avatar_img)
                .error(R.drawable.avatar_img).into(settingAvatarIv);
        settingNikeEt.setText(accountInfo.getNickname());
        // A gender other than "m" or "f" leaves both buttons as the layout set them.
        if ("m".equals(accountInfo.getGender())) {
            settingMaleRb.setChecked(true);
        } else if ("f".equals(accountInfo.getGender())) {
            settingFemaleRb.setChecked(true);
        }
    }

    /**
     * The chosen image is uploaded by the personal center, which handles AvatarUriEvent; the new
     * avatar comes back here as an AccountInfoHolder event.
     */
    @OnClick(R.id.setting_avatar_iv)
    void chooseAvatar() {
        new AvatarChooseFragment().show(getSupportFragmentManager(), AvatarChooseFragment.class.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Wrappers.AccountInfoHolder holder) {
        AccountInfo accountInfo = holder.getAccount();
        if (accountInfo != null) {
            Glide.with(this).load(accountInfo.getAvatar()).placeholder(R.drawable.avatar_img)
                    .error(R.drawable.avatar_img).into(settingAvatarIv);
        }
    }

    @Override
    public void finish() {
        // The request is sent asynchronously, so the screen closes without waiting for the reply.
        saveProfile();
        super.finish();
    }

    private void saveProfile() {
        final AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        // Skips saving when there is no account or the nickname view is not bound.
        if (accountInfo == null || settingNikeEt == null) {
            return;
        }
        String nickname = settingNikeEt.getText().toString().trim();
        // With neither button checked, the stored gender is sent back unchanged; a stored "m" with
        // nothing checked stays "m".
        String gender = settingMaleRb.isChecked() ? "m" : settingFemaleRb.isChecked() ? "f" : accountInfo.getGender();
        // For a stored "Ann" and "f", typing " Ann " with female checked trims to "Ann", which
        // matches, so no request is sent; an empty nickname is never sent, even when the gender
        // changed.
        if (TextUtils.isEmpty(nickname) || (nickname.equals(accountInfo.getNickname())
                && TextUtils.equals(gender, accountInfo.getGender()))) {
            return;
        }
        // The same timestamp goes into createSign and into the request, so both must come from
        // this one value.
        String ts = String.valueOf(System.currentTimeMillis());
        AccountApiHelper.getApi().editUser(
                accountInfo.getSessionToken(),
                accountInfo.getAccountId(),
                AccountApiHelper.createSign(accountInfo.getSessionToken(), ts),
                ts, DeviceInfo.getDeviceId(), nickname, gender
        ).enqueue(new RetrofitCallback<AccountInfo>() {
            @Override
            public void onError(Throwable error) {
                // A failure only shows a toast; the stored account keeps its old values.
                Toast.makeText(getApplicationContext(), getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(AccountInfo result) {
                // saveAccount also syncs the history and fetches the favorites again, just as at
                // sign-in.
                AccountManager.getInstance().saveAccount(result);
                EventBus.getDefault().post(new Wrappers.AccountInfoHolder(result));
            }
        });
    }
}

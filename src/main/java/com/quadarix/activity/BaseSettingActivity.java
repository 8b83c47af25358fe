/*
 * Settings screen that routes taps to the account, cache, font, feedback and about screens and
 * toggles the Wi-Fi and push switches. It also confirms cache clearing through a dialog and starts
 * update checks. Logout runs through EventBus: exitLogin logs out and posts EmptyHolder, which
 * onEventMainThread receives to show a toast and finish. onResume re-reads login state, font size
 * and the push flag so the screen shows changes made elsewhere.
 */
package com.quadarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.activity.login.LoginActivity;
import com.quadarix.activity.settings.AboutActivity;
import com.quadarix.activity.settings.FeedBackActivity;
import com.quadarix.activity.settings.FontScaleActivity;
import com.quadarix.activity.upgrade.AppVersion;
import com.quadarix.base.helper.PushManager;
import com.quadarix.display.FontSizeSettings;
import com.quadarix.network.api.upgrade.UpgradeHelper;
import com.quadarix.ui.fragment.dialog.AlertDialogFragment;
import com.quadarix.ui.fragment.dialog.listener.AlertDialogListener;
import com.quadarix.ui.fragment.dialog.bean.AlertDialogBean;
import com.quadarix.util.CacheCleaner;
import com.quadarix.wrapper.Wrappers;
import com.quadarix.widget.SettingItemView;
import com.zenrevo.utils.NetworkUtils;
import com.zenrevo.utils.ResourceUtils;
import com.zenrevo.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * AlertDialogListener lets the clear-cache dialog call back into onPositiveClick and
 * onNegativeClick.
 */
public class BaseSettingActivity extends BaseActivity implements AlertDialogListener {

    private static final String TAG = BaseSettingActivity.class.getSimpleName();

    @BindView(R.id.setting_base_ll_setting)
    LinearLayout settingBaseLlSetting;
    @BindView(R.id.setting_base_rl_wifi)
    SettingItemView settingBaseRlWifi;
    @BindView(R.id.setting_base_rl_font_size)
    SettingItemView settingBaseFontSize;
    @BindView(R.id.setting_base_ll_logout)
    LinearLayout settingBaseLlLogout;
    @BindView(R.id.setting_base_rl_clean)
    SettingItemView clearnCacheItemView;
    @BindView(R.id.setting_base_rl_notify)
    SettingItemView settingBaseRlNotify;
    /**
     * Stays null until checkUpdate runs with a network available. Each new check overwrites it, so
     * onDestroy cancels only the latest request.
     */
    private Call<AppVersion> updateCall;

    @OnClick(R.id.setting_base_rl_account)
    void enterAccountSetting() {

        openAccountSetting();
    }

    @OnClick(R.id.setting_user_tv_logout)
    void exitLogin() {
        AccountManager.getInstance().logout();
        // onEventMainThread below receives this event and closes the screen.
        EventBus.getDefault().post(new Wrappers.EmptyHolder());
    }


    /**
     * Any EmptyHolder that is posted, not only the one from exitLogin, makes this activity show a
     * toast and finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Wrappers.EmptyHolder holder) {
        Toast.makeText(this, getString(R.string.login_out), Toast.LENGTH_SHORT).show();
        finish();
    }

    private void openAccountSetting() {

        // A logged-in user goes to SettingUserActivity; anyone else goes to LoginActivity.
        if (AccountManager.getInstance().isLoggedIn()) {
            openActivity(SettingUserActivity.class);
        } else {
            openLoginScreen();
        }
    }

    private void openLoginScreen() {

        openActivity(LoginActivity.class);
    }

    @OnClick(R.id.setting_base_rl_cache)
    void settingBaseRlCache() {
        openActivity(SettingCacheActivity.class);
    }

    @OnClick(R.id.setting_base_rl_wifi)
    void settingBaseRlWifi() {
        // Inverts the switch from its current state; unlike the notify switch, no further call
        // follows.
        settingBaseRlWifi.setmSwitchState(!settingBaseRlWifi.getSwitchState());
    }

    @OnClick(R.id.setting_base_rl_notify)
    void settingBaseRlNotify() {
        settingBaseRlNotify.setmSwitchState(!settingBaseRlNotify.getSwitchState());
        // The state is read back after the flip and passed to PushManager, so the switch and the
        // push setting change together.
        PushManager.setEnabled(getApplicationContext(), settingBaseRlNotify.getSwitchState());
    }

    @OnClick(R.id.setting_base_rl_font_size)
    void settingBaseFontSize() {
        startActivity(new Intent(this, FontScaleActivity.class));
    }

    @OnClick(R.id.setting_user_tv_feedback)
    void feedBack() {
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity stays registered until onDestroy, so logout events reach it even while it
        // is not in front.
        EventBus.getDefault().register(this);
        setTitle(R.string.basic_setting);
        setContentView(R.layout.activity_setting_base);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a font change in FontScaleActivity or a login elsewhere shows
        // up on return.
        refreshSettingState();
    }

    private void refreshSettingState() {

        //登录用户显示注销按钮
        if (AccountManager.getInstance().isLoggedIn()) {
            settingBaseLlLogout.setVisibility(View.VISIBLE);
        } else {
            settingBaseLlLogout.setVisibility(View.GONE);
        }


        float fontSize = FontSizeSettings.getFontSize(getApplicationContext());
        // This is an exact float compare. 14, 16, 18 and 20 map to small, medium, large and extra
        // large, and any other value, such as 15.0, falls back to medium.
        if (fontSize == 14.0F) {
            settingBaseFontSize.setRightText("小");
        } else if (fontSize == 16.0F) {
            settingBaseFontSize.setRightText("中");
        } else if (fontSize == 18.0F) {
            settingBaseFontSize.setRightText("大");
        } else if (fontSize == 20.0F) {
            settingBaseFontSize.setRightText("超大");
        } else {
            settingBaseFontSize.setRightText("中");
        }

        // The switch is set from PushManager.isEnabled on each resume, not kept from the last tap.
        settingBaseRlNotify.setmSwitchState(PushManager.isEnabled());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the update request, if one was started, so it does not run on after the screen
        // is gone.
        if (updateCall != null) {
            updateCall.cancel();
        }
    }


    private void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 显示清除缓存对话框
     */
    private void showClearCacheDialog(String title) {

        // The activity is passed as the dialog's listener, and TAG serves as the fragment tag.
        AlertDialogFragment.newInstance(new AlertDialogBean(title, ResourceUtils.getString(R.string.sure), ResourceUtils.getString(R.string.cancel))
                , this)
                .show(getSupportFragmentManager(), TAG);

    }

    /**
     * 提示对话框点击事件
     */
    @Override
    public void onPositiveClick() {
        // Runs only when the user confirms the dialog; cancelling does nothing.
        CacheCleaner.clearAll();

        ToastUtils.show(R.string.has_cleared_all_cache);
    }

    @Override
    public void onNegativeClick() {
    }

    /**
     * 缓存清除
     */
    @OnClick(R.id.setting_user_tv_clean)
    protected void clearCache() {
        showClearCacheDialog(ResourceUtils.getString(R.string.clear_cache_title));
    }

    /**
     * 检查更新
     */
    @OnClick(R.id.setting_user_tv_check_update)
    protected void checkUpdate() {
        // When offline, no request is made and a toast is shown instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            updateCall = UpgradeHelper.checkUpgrade(getApplication(), true);
            Toast.makeText(getApplicationContext(),"正在检测更新",Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.show("网络不可用");
        }
    }

    /**
     * 关于
     */
    @OnClick(R.id.setting_user_tv_about)
    protected void obout() {
        startActivity(new Intent(this, AboutActivity.class));
    }


}

/*
 * Runs username and password login. Typing in the user field restyles the login button; tapping it
 * checks that both fields have text, shows progress and calls the login API. A returned account
 * without a mobile goes to BindMobileActivity; otherwise it is saved, Wrappers.AccountInfoHolder
 * is posted and the screen finishes. The activity also subscribes to that event, so a login
 * finished on another screen closes it too.
 */
package com.quadarix.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.model.ApiResponse;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.network.RetrofitCallback;
import com.quadarix.network.api.account.AccountApiHelper;
import com.quadarix.network.api.exception.StatusErrorException;
import com.quadarix.wrapper.Wrappers;
import com.zenrevo.utils.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Is its own TextWatcher, attached only to the user field.
 */
public class MoreLoginActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.login_tv_more)
    TextView loginTvMore;
    @BindView(R.id.login_et_user)
    EditText loginEtUser;
    @BindView(R.id.login_et_pwd)
    EditText loginEtPwd;
    @BindView(R.id.login_pb_login)
    ProgressBar loginPbLogin;


    /**
     * 忘记密码点击事件
     */
    @OnClick(R.id.login_tv_forget)
    void forgetPwd() {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 其他电视用户登录
     */
    @OnClick(R.id.login_tv_more)
    void moreTvLogin() {
        // Both fields are trimmed, and an empty one makes the tap do nothing, with no message.
        String user = loginEtUser.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            return;
        }

        String pwd = loginEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }

        showLoading();
        requestLogin(user, pwd);
    }

    /**
     * On any failure loading is hidden, after the error message.
     */
    private void requestLogin(String user, String pwd) {
        String deviceId = DeviceInfo.getDeviceId();
        AccountApiHelper.getApi().login(user, pwd, deviceId)
                .enqueue(new RetrofitCallback<AccountInfo>() {
            @Override
            public void onError(Throwable t) {
                // Status errors are dispatched by code; other failures get the network toast.
                if (t instanceof StatusErrorException) {
                    ApiResponse response = ((StatusErrorException) t).getStatus();
                    handleLoginError(response.getStatus());
                } else {
                    Toast.makeText(MoreLoginActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
                hideLoading();
            }

            @Override
            public void onSuccess(AccountInfo data) {
                onLoginSuccess(data);
            }
        });
    }

    /**
     * Only "001" shows a message; other codes end silently.
     */
    private void handleLoginError(String errorCode) {
        switch (errorCode) {
            case "001": {
                Toast.makeText(this, getString(R.string.login_user_info_fail), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * TextUtils.isEmpty also treats a null mobile as missing.
     */
    private void onLoginSuccess(AccountInfo data) {
        if (TextUtils.isEmpty(data.getMobile())) {
            hideLoading();
            //跳转绑定手机页
            Intent intent = new Intent(this, BindMobileActivity.class);
            intent.putExtra("BIND_MOBILE_EXTRA", data);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            AccountManager.getInstance().saveAccount(data);
            // LoginActivity's subscriber also receives this post and finishes with RESULT_OK.
            EventBus.getDefault().post(new Wrappers.AccountInfoHolder(data));
            finish();
        }
    }

    /**
     * Closes this screen when any AccountInfoHolder is posted, such as after binding a mobile
     * elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Wrappers.AccountInfoHolder holder) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered until onDestroy so the event subscriber stays live.
        EventBus.getDefault().register(this);
        setTitle(getString(R.string.more_login));
        setContentView(R.layout.activity_more_login);
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListeners() {
        // The password field has no watcher, so only the user field affects the button style.
        loginEtUser.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: one typed character gives the ready look; clearing the field returns it to the
        // normal look.
        if (s.toString().length() >= 1) {
            loginTvMore.setTextColor(getResources().getColor(R.color.white));
            loginTvMore.setBackgroundResource(R.drawable.shape_login_ready);
        } else {
            loginTvMore.setTextColor(getResources().getColor(R.color.black20));
            loginTvMore.setBackgroundResource(R.drawable.shape_login_nomal);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showLoading() {
        loginPbLogin.setVisibility(View.VISIBLE);
        loginTvMore.setText("");
    }

    private void hideLoading() {
        loginPbLogin.setVisibility(View.GONE);
        loginTvMore.setText(getString(R.string.login));
    }
}

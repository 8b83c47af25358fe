/*
 * Runs the login screen, which offers SMS-code login by phone number and third-party login through
 * QQ or WEIXIN using UMShareAPI. For SMS, tapping the SMS button fetches and caches a server
 * token, then asks the server to send a code, and shows an image captcha when an error code calls
 * for one. Third-party login chains OAuth, then a profile fetch, then a server login built from
 * the profile map. Each path that ends with an account holding a mobile saves it and posts
 * Wrappers.AccountInfoHolder, whose subscriber here sets RESULT_OK and finishes; an account
 * without a mobile goes to BindMobileActivity instead.
 */
package com.quadarix.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.callback.SimpleTextWatcher;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.ApiResponse;
import com.quadarix.model.SmsTokenResponse;
import com.quadarix.model.ThirdLogin;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.network.RetrofitCallback;
import com.quadarix.network.api.account.AccountApiHelper;
import com.quadarix.network.api.exception.StatusErrorException;
import com.quadarix.util.LoginViewUtils;
import com.quadarix.wrapper.Wrappers;
import com.quadarix.widget.AlphaRelativeLayout;
import com.quadarix.widget.CaptchaTextView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenrevo.utils.DeviceInfo;
import com.zenrevo.utils.ToastUtils;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    /**
     * 选择区域的请求码
     */
    private static final int REQUEST_AREA_CHOOSE = 100;
    /**
     * Passed to LoginViewUtils.checkCodeInput to say which login button is being updated.
     */
    private static final int FLAG_NORMAL_SMS = 0x01;
    @BindView(R.id.login_et_phone)
    EditText loginPhoneEt;
    @BindView(R.id.verifyET)
    EditText verifyEt;
    @BindView(R.id.login_pb_login)
    ProgressBar loginPbLogin;
    @BindView(R.id.login_fl_identify)
    AlphaRelativeLayout mRootLogin;//控制captcha子view获取点击事件
    @BindView(R.id.normalLoginTv)
    TextView normalLoginTv;
    @BindView(R.id.login_tv_area)
    TextView loginTvArea;
    /**
     * Hidden image-captcha row; showImageCaptchaRequired reveals it, and while it is visible
     * smsCaptcha will not send until loginDtImageIdentify has text.
     */
    @BindView(R.id.login_rl_image_identify)
    RelativeLayout loginRlImageIdentify;
    /**
     * SMS send button: checkPhoneInput drives it from the phone text, getState gates taps, and the
     * send callbacks re-enable it or start its countdown.
     */
    @BindView(R.id.login_tv_num_identify)
    CaptchaTextView loginTvNumIdentify;
    @BindView(R.id.login_dt_image_identify)
    EditText loginDtImageIdentify;
    @BindView(R.id.login_iv_image_identify_code)
    ImageView loginIvImageIdentifyCode;
    /**
     * Server SMS token: null until fetchSmsToken succeeds, then reused for every send until a 007
     * or 008 error clears it.
     */
    private String smsKey;
    /**
     * phone and areaCode are captured on each click so the async send and login calls use the
     * click-time values, even if the fields change meanwhile.
     */
    private String phone;
    private String verifyCode;
    private String areaCode;
    /**
     * Starts true and is recomputed only in onActivityResult; phoneWatcher and smsCaptcha pass it
     * on to pick the phone validation rule.
     */
    private boolean isDomesticArea = true;
    /**
     * Stays null until the image-captcha row is visible; from then on each SMS click reads it
     * afresh, and it is sent as is.
     */
    private String imageCaptchaCode;
    private UMShareAPI shareApi;
    /**
     * Replaced on every profile callback, then read by requestThirdLogin and by the bind-mobile
     * intents.
     */
    private ThirdLogin thirdLogin;
    /**
     * Second step of third-party login: receives the profile map that follows a successful OAuth.
     */
    private UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A fresh object per attempt, so fields from an earlier platform or attempt cannot
            // leak into this request.
            thirdLogin = new ThirdLogin();
            if (platform == SHARE_MEDIA.WEIXIN) {
                handleWeixinUserInfo(data);
            } else if (platform == SHARE_MEDIA.QQ) {
                handleQqUserInfo(data);
            }
            // Runs after the mapping, so the request carries whatever keys the map supplied.
            requestThirdLogin();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), getString(R.string.third_user_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), getString(R.string.third_user_cancel), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * First step of third-party login; success goes straight on to the profile fetch.
     */
    private UMAuthListener oauthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), getString(R.string.oauth_complete), Toast.LENGTH_SHORT).show();
            shareApi.getPlatformInfo(LoginActivity.this, platform, platformInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), getString(R.string.oauth_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), getString(R.string.oauth_cancel), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * On each phone edit, re-checks the number against the current area rule to update the SMS
     * button.
     */
    private TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(String text) {
            LoginViewUtils.checkPhoneInput(text, isDomesticArea, loginTvNumIdentify);
        }
    };
    /**
     * On each code edit, lets LoginViewUtils update the login button for the code typed so far.
     */
    private TextWatcher verifyWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(String text) {
            LoginViewUtils.checkCodeInput(text, normalLoginTv, FLAG_NORMAL_SMS);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the activity so the AccountInfoHolder event, whether
        // posted from finishLogin or from MoreLoginActivity, closes it; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setTitle(getString(R.string.login));
        setContentView(R.layout.activity_login);
        // initViews uses the bound view fields, so it runs after setContentView.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fires for any AccountInfoHolder post, so a login finished on another screen also closes this
     * one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Wrappers.AccountInfoHolder holder) {
        setResult(RESULT_OK);
        finish();
    }

    private void initViews() {
        // The watchers are attached once here; neither is removed in the code shown.
        loginPhoneEt.addTextChangedListener(phoneWatcher);
        verifyEt.addTextChangedListener(verifyWatcher);
        // The share API is set up here, before any login button can be tapped.
        shareApi = UMShareAPI.get(getApplicationContext());
        loginTvNumIdentify.setParentRootLayout(mRootLogin);
        //处于准备状态alpha值
        mRootLogin.setAlpha(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matched on the result code only, REQUEST_AREA_CHOOSE is never compared, and data is read
        // only in this branch.
        if (resultCode == AreaChooseActivity.RESULT_CODE) {
            String area = data.getStringExtra(getString(R.string.area_data));
            loginTvArea.setText(area);
        } else {
            // Other results go to the share API so the OAuth flows it started can complete.
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
        //如果输入框有内容，则需要重新检测数字
        isDomesticArea = "86".equals(LoginViewUtils.getPhoneNumber(loginTvArea));
        // Runs after either branch so an already typed number is checked again under the new rule.
        LoginViewUtils.checkPhoneInput(getPhoneText(), isDomesticArea, loginTvNumIdentify);
    }

    /**
     * Copies the QQ profile map into thirdLogin; keys not listed are ignored, and a missing city
     * or province stays empty.
     */
    private void handleQqUserInfo(Map<String, String> data) {
        thirdLogin.setLoginType("qq");
        String province = "";
        String city = "";
        Set<Map.Entry<String, String>> entry = data.entrySet();
        for (Map.Entry<String, String> entity : entry) {
            String key = entity.getKey();
            String value = entity.getValue();
            switch (key) {
                case "openid":
                    thirdLogin.setOpenId(value);
                    break;
                case "city":
                    city = value;
                    break;
                case "province":
                    province = value;
                    break;
                case "screen_name":
                    thirdLogin.setNickname(value);
                    break;
                case "profile_image_url":
                    thirdLogin.setHeadImgUrl(value);
                    break;
                case "gender":
                    // A value equal to the literal here maps to "m"; any other value maps to "f".
                    thirdLogin.setSex("男".equals(value) ? "m" : "f");
                    break;
            }
        }
        // Example: province "P" with no city key gives "P;".
        thirdLogin.setLocation(province + ";" + city);
        thirdLogin.setDeviceId(DeviceInfo.getDeviceId());
    }

    /**
     * Copies the WEIXIN profile map into thirdLogin; unlike the QQ mapping it also sets unionId
     * and keeps a country.
     */
    private void handleWeixinUserInfo(Map<String, String> data) {
        thirdLogin.setLoginType("wx");
        String province = "";
        String city = "";
        String country = "";
        Set<Map.Entry<String, String>> entry = data.entrySet();
        for (Map.Entry<String, String> entity : entry) {
            String key = entity.getKey();
            String value = entity.getValue();
            switch (key) {
                case "openid":
                    thirdLogin.setOpenId(value);
                    break;
                case "unionid":
                    thirdLogin.setUnionId(value);
                    break;
                case "nickname":
                    thirdLogin.setNickname(value);
                    break;
                case "headimgurl":
                    thirdLogin.setHeadImgUrl(value);
                    break;
                case "sex":
                    // "1" maps to "m"; any other value, such as "2" or "0", maps to "f".
                    thirdLogin.setSex("1".equals(value) ? "m" : "f");
                    break;
                case "country":
                    country = value;
                    break;
                case "province":
                    province = value;
                    break;
                case "city":
                    city = value;
                    break;
            }
        }
        // Example: a map with none of the three keys gives ";;".
        thirdLogin.setLocation(country + ";" + province + ";" + city);
        thirdLogin.setDeviceId(DeviceInfo.getDeviceId());
    }

    /**
     * Sends every thirdLogin field; the QQ mapping never sets unionId, so QQ sends whatever
     * ThirdLogin holds by default.
     */
    private void requestThirdLogin() {
        AccountApiHelper.getApi().loginThird(thirdLogin.getDeviceId(), thirdLogin.getLoginType(), thirdLogin.getOpenId(),
                thirdLogin.getNickname(), thirdLogin.getHeadImgUrl(), thirdLogin.getSex(), thirdLogin.getLocation(), thirdLogin.getUnionId())
                .enqueue(new RetrofitCallback<AccountInfo>() {
            @Override
            public void onError(Throwable t) {
                // A status error is dispatched by its code; any other failure gets the generic
                // network toast.
                if (t instanceof StatusErrorException) {
                    ApiResponse status = ((StatusErrorException) t).getStatus();
                    handleThirdLoginError(status.getStatus());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(AccountInfo data) {
                onThirdLoginSuccess(data);
            }
        });
    }

    private void onThirdLoginSuccess(AccountInfo data) {
        // TextUtils.isEmpty also covers a null mobile; this branch passes thirdLogin, not the
        // returned AccountInfo, under BIND_MOBILE_THIRD_EXTRA.
        if (TextUtils.isEmpty(data.getMobile())) {
            //跳转绑定手机页
            Intent intent = new Intent(this, BindMobileActivity.class);
            intent.putExtra("BIND_MOBILE_THIRD_EXTRA", thirdLogin);
            startActivity(intent);
        } else {
            finishLogin(data);
        }
    }

    /**
     * Codes not listed show nothing; 107 takes the same bind-mobile route as a successful login
     * without a mobile.
     */
    private void handleThirdLoginError(String errorCode) {
        switch (errorCode) {
            case "300":
                Toast.makeText(getApplicationContext(), getString(R.string.status_request_error), Toast.LENGTH_SHORT).show();
                break;
            case "301":
                Toast.makeText(getApplicationContext(), getString(R.string.status_param_error), Toast.LENGTH_SHORT).show();
                break;
            case "107": {
                //跳转绑定手机页
                Intent intent = new Intent(this, BindMobileActivity.class);
                intent.putExtra("BIND_MOBILE_THIRD_EXTRA", thirdLogin);
                startActivity(intent);
                break;
            }
            case "302":
                Toast.makeText(getApplicationContext(), getString(R.string.status_net_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @OnClick(R.id.login_tv_login_qq)
    void qqLogin() {
        // Starts OAuth; the result reaches oauthListener and then platformInfoListener.
        shareApi.doOauthVerify(this, SHARE_MEDIA.QQ, oauthListener);
    }

    @OnClick(R.id.login_tv_login_wx)
    void weiXinLogin() {
        shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, oauthListener);
    }

    @OnClick(R.id.login_tv_area)
    void selectArea() {
        Intent intent = new Intent(this, AreaChooseActivity.class);
        // The chosen area comes back through onActivityResult.
        startActivityForResult(intent, REQUEST_AREA_CHOOSE);
    }

    /**
     * 点击跳转更多电视用户登录界面
     */
    @OnClick(2131493053)
    void moreTvLogin() {
        // MoreLoginActivity also posts AccountInfoHolder on success, which finishes this activity
        // as well.
        Intent intent = new Intent(this, MoreLoginActivity.class);
        startActivity(intent);
    }

    /**
     * 点击验证码登录
     */
    @OnClick(R.id.normalLoginTv)
    void captchaLogin() {
        submitLogin();
    }

    @OnClick(R.id.login_iv_image_identify_code)
    void updateCaptcha() {
        refreshCaptcha();
    }

    /**
     * Reloads the image from the fixed CAPTCHA_URL; called on tap, on image-captcha errors and
     * after every failed SMS login.
     */
    private void refreshCaptcha() {
        ImageLoader.getInstance().loadWithoutCache(this, AccountApiHelper.CAPTCHA_URL, loginIvImageIdentifyCode);
    }

    /**
     * Empty phone or code returns silently with loading never shown; otherwise areaCode is
     * captured and loading shown before the async request.
     */
    private void submitLogin() {
        phone = getPhoneText();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        areaCode = LoginViewUtils.getPhoneNumber(loginTvArea);

        verifyCode = verifyEt.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }

        showLoading();
        requestVerifyLogin();
    }

    /**
     * Validates the phone, captures the area, requires image-captcha text if that row is showing,
     * then sends if the button allows it.
     */
    @OnClick(R.id.login_tv_num_identify)
    void smsCaptcha() {
        phone = getPhoneText();
        // Uses isDomesticArea, so the same digits can pass or fail depending on the chosen area.
        if (!LoginViewUtils.isInputValid(isDomesticArea, phone)) {
            ToastUtils.show(R.string.input_right_telnum_hint);
            return;
        }

        areaCode = LoginViewUtils.getPhoneNumber(loginTvArea);

        if (loginRlImageIdentify.getVisibility() == View.VISIBLE) {
            imageCaptchaCode = loginDtImageIdentify.getText().toString().trim();
            if (TextUtils.isEmpty(imageCaptchaCode)) {
                return;
            }
        }

        // Taps are ignored unless getState is true; the button gets its disabled "sending" look
        // before any request.
        if (loginTvNumIdentify.getState()) {
            loginTvNumIdentify.showDisabledState();
            loginTvNumIdentify.setText(getString(R.string.login_send_desc));
            // The first send fetches a token first; later sends reuse smsKey directly.
            if (smsKey == null) {
                requestSmsCaptcha();
            } else {
                sendSmsCode();
            }
        }
    }

    /**
     * On failure the button is restored so the user can try again; on success the token is stored
     * and the send follows.
     */
    private void requestSmsCaptcha() {
        AccountApiHelper.getApi().fetchSmsToken(DeviceInfo.getDeviceId())
                .enqueue(new RetrofitCallback<SmsTokenResponse>() {
            @Override
            public void onError(Throwable t) {
                loginTvNumIdentify.setEnabled(true);
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                loginTvNumIdentify.showEnabledState();
            }

            @Override
            public void onSuccess(SmsTokenResponse data) {
                onSmsKeyReceived(data);
            }
        });
    }

    /**
     * The token is stored before sendSmsCode, which reads smsKey.
     */
    private void onSmsKeyReceived(SmsTokenResponse data) {
        smsKey = data.getSmsToken();
        sendSmsCode();
    }

    /**
     * Uses the phone, areaCode and imageCaptchaCode captured by the click that started this send.
     */
    private void sendSmsCode() {
        AccountApiHelper.getApi().sendSms(phone, DeviceInfo.getDeviceId(), areaCode, smsKey, imageCaptchaCode)
                .enqueue(new RetrofitCallback<String>() {
            @Override
            public void onError(Throwable t) {
                if (t instanceof StatusErrorException) {
                    ApiResponse status = ((StatusErrorException) t).getStatus();
                    handleSmsSendError(status.getStatus());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
                // Runs after any code handling, including the token retry started for 007 or 008.
                loginTvNumIdentify.showEnabledState();
            }

            // No onSuccess is overridden here: only onEmpty starts the countdown and shows the
            // sent toast.
            @Override
            public void onEmpty() {
                loginTvNumIdentify.startCountdown();
                Toast.makeText(getApplicationContext(), getString(R.string.login_sms_code), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Codes not listed show no message, though the caller still re-enables the button.
     */
    private void handleSmsSendError(String errorCode) {
        switch (errorCode) {
            case "101":
                handleImageCaptchaError();
                break;
            case "015":
                // After this, the next smsCaptcha click also needs the image-captcha text.
                showImageCaptchaRequired();
                break;
            case "011":
                Toast.makeText(getApplicationContext(), getString(R.string.login_sms_fail), Toast.LENGTH_SHORT).show();
                break;
            case "010":
                Toast.makeText(getApplicationContext(), getString(R.string.login_sms_phone_error), Toast.LENGTH_SHORT).show();
                break;
            case "007":
            case "008":
                // Both codes discard the token and resend with a new one.
                resetSmsKeyAndRequest();
                break;
        }
    }

    private void handleImageCaptchaError() {
        Toast.makeText(getApplicationContext(), getString(R.string.login_sms_captcha_error), Toast.LENGTH_SHORT).show();
        refreshCaptcha();
    }

    /**
     * Clearing smsKey first means the next smsCaptcha click also fetches a new token if this
     * request fails.
     */
    private void resetSmsKeyAndRequest() {
        smsKey = null;
        requestSmsCaptcha();
    }

    /**
     * Starts the image load before revealing the row.
     */
    private void showImageCaptchaRequired() {
        Toast.makeText(getApplicationContext(), getString(R.string.login_sms_captcha), Toast.LENGTH_SHORT).show();
        refreshCaptcha();
        loginRlImageIdentify.setVisibility(View.VISIBLE);
    }

    /**
     * On any failure the captcha image reloads and loading is hidden; on success loading is hidden
     * only on the bind-mobile branch.
     */
    private void requestVerifyLogin() {
        AccountApiHelper.getApi().loginBySms(phone, DeviceInfo.getDeviceId(), verifyCode, areaCode)
                .enqueue(new RetrofitCallback<AccountInfo>() {

            @Override
            public void onError(Throwable t) {
                if (t instanceof StatusErrorException) {
                    ApiResponse status = ((StatusErrorException) t).getStatus();
                    handleVerifyLoginError(status.getStatus());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
                refreshCaptcha();
                hideLoading();

            }

            @Override
            public void onSuccess(AccountInfo data) {
                onVerifyLoginSuccess(data);
            }
        });
    }

    /**
     * Codes not listed show no message; the caller still refreshes the captcha and hides loading.
     */
    private void handleVerifyLoginError(String errorCode) {
        switch (errorCode) {
            case "103":
                showPhoneCaptchaError();
                break;
            case "012":
                Toast.makeText(getApplicationContext(), getString(R.string.login_request_fail), Toast.LENGTH_SHORT).show();
                break;
            case "010":
                Toast.makeText(getApplicationContext(), getString(R.string.login_sms_phone_error), Toast.LENGTH_SHORT).show();
                break;
            case "302":
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void showPhoneCaptchaError() {
        refreshCaptcha();
        Toast.makeText(getApplicationContext(), getString(R.string.login_phone_captcha_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the returned AccountInfo under BIND_MOBILE_EXTRA, unlike the third-party path, which
     * passes thirdLogin under another key.
     */
    private void onVerifyLoginSuccess(AccountInfo data) {
        if (TextUtils.isEmpty(data.getMobile())) {
            hideLoading();
            //跳转绑定手机页
            Intent intent = new Intent(this, BindMobileActivity.class);
            intent.putExtra("BIND_MOBILE_EXTRA", data);
            startActivity(intent);
        } else {
            finishLogin(data);
        }
    }

    /**
     * Saves the account, then posts the event that makes this activity's subscriber set RESULT_OK
     * and finish; the loading state is left showing.
     */
    private void finishLogin(AccountInfo data) {
        Toast.makeText(getApplicationContext(), getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        AccountManager.getInstance().saveAccount(data);
        EventBus.getDefault().post(new Wrappers.AccountInfoHolder(data));
    }

    /**
     * 获取手机号文本
     *
     * @return 手机号文本内容
     */
    private String getPhoneText() {
        // Trimmed, so input of only spaces counts as empty.
        return loginPhoneEt.getText().toString().trim();
    }

    /**
     * Clears the button text so the progress bar stands in for the label; hideLoading restores the
     * login string.
     */
    private void showLoading() {
        loginPbLogin.setVisibility(View.VISIBLE);
        normalLoginTv.setText("");
    }

    private void hideLoading() {
        loginPbLogin.setVisibility(View.GONE);
        normalLoginTv.setText(getString(R.string.login));
    }

}

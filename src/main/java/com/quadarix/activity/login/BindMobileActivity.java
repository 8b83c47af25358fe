/*
 * Lets the user attach a mobile number either to a third-party login (ThirdLogin extra) or to an
 * account that is already signed in (AccountInfo extra). If the ThirdLogin extra is present, the
 * bind button uses the third-party call; otherwise it uses the account call. The user picks an
 * area through AreaChooseActivity, types a number and asks for an SMS code. The first request
 * fetches an SMS token and then sends the code, and server status codes can reveal an
 * image-captcha row or force a new token. Click handlers copy input into fields that the later
 * asynchronous requests read. A successful bind saves the returned account, posts it on EventBus
 * and closes the screen.
 */
package com.quadarix.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.zenrevo.utils.DeviceInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方登录绑定手机号
 * 帐号登录后修改手机号
 */
public class BindMobileActivity extends BaseActivity {

    /**
     * Sent as the againBind argument of loginThirdFill: "false" on the first attempt, and "true"
     * once the user chooses to continue in the already-registered dialog.
     */
    public static final String FLAG_TRUE = "true";
    public static final String FLAG_FALSE = "false";

    /**
     * Carries the AccountInfo; bindMobile uses the addPhone path only when this is set and no
     * ThirdLogin was passed.
     */
    public static final String EXTRA_BIND_MOBILE = "BIND_MOBILE_EXTRA"; // 绑定手机号
    /**
     * Carries the ThirdLogin; when present, it takes precedence over the account extra in
     * bindMobile.
     */
    public static final String EXTRA_BIND_MOBILE_THIRD = "BIND_MOBILE_THIRD_EXTRA"; // 第三方页面绑定
    /**
     * Passed when opening the area chooser; onActivityResult recognises the chooser's answer by
     * its result code, not by this request code.
     */
    private static final int REQUEST_CODE_AREA = 100; // 选择国家请求码
    /**
     * The area label is cut just after the first "+": a label such as "China +86" yields "86", and
     * a label without "+" gives indexOf -1, so the whole text is kept.
     */
    private static final String PLUS_SIGN = "+";
    private static final int CODE_LENGTH = 6;
    private static final int FLAG_ONE = 1;

    @BindView(R.id.phoneEt)
    EditText phoneEt;

    @BindView(R.id.bind_tv_area)
    TextView bindTvArea;

    @BindView(R.id.bind_tv_num_identify)
    CaptchaTextView bindTvNumIdentify;

    @BindView(R.id.bindVerifyEt)
    EditText bindVerifyEt;

    @BindView(R.id.bindTv)
    TextView bindTv;

    @BindView(R.id.bind_pb_login)
    ProgressBar bindPbLogin;

    @BindView(R.id.bind_fl_identify)
    AlphaRelativeLayout mRootLogin;

    /**
     * Made visible by showCaptchaRequired; while it is visible, sendSms refuses to send without an
     * image code.
     */
    @BindView(R.id.bind_rl_image_identify)
    RelativeLayout bindRlImageIdentify;

    @BindView(R.id.bind_iv_image_identify_code)
    ImageView bindIvImageIdentifyCode;

    @BindView(R.id.bind_dt_image_identify)
    EditText bindDtImageIdentify;

    @BindView(R.id.bind_image_code_line)
    View bindImageCodeLine;

    /**
     * At most one of these two normally decides the bind path; both come from the launching
     * intent.
     */
    private AccountInfo accountInfo;

    private ThirdLogin thirdLogin;

    /**
     * The fields phone, verifyCode, imageCode and areaCode are filled by the click handlers and
     * read later by the enqueued requests.
     */
    private String phone;

    private String verifyCode;

    private String imageCode;

    private String areaCode;

    /**
     * Cached across sends; null means requestSmsCode must fetch a token before the SMS can be
     * sent.
     */
    private String smsToken;

    /**
     * Passed to the phone-input check; recomputed in onActivityResult and true only when the area
     * digits equal "86".
     */
    private boolean isDomesticArea = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.bind_mobile_title));
        setContentView(R.layout.activity_bind_mobile);

        initData();
    }

    /**
     * The text watchers and the captcha button's parent layout are only wired up when an intent is
     * present.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            accountInfo = (AccountInfo) intent.getSerializableExtra(EXTRA_BIND_MOBILE);
            thirdLogin = (ThirdLogin) intent.getSerializableExtra(EXTRA_BIND_MOBILE_THIRD);

            phoneEt.addTextChangedListener(phoneWatcher);
            bindVerifyEt.addTextChangedListener(verifyWatcher);

            bindTvNumIdentify.setParentRootLayout(mRootLogin);
            mRootLogin.setAlpha(true);

            Toast.makeText(getApplicationContext(), getString(R.string.bind_mobile_desc), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Re-runs the phone check on every edit with the current area flag, handing it the SMS button
     * so the helper can update it.
     */
    private TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(String s) {
            LoginViewUtils.checkPhoneInput(s, isDomesticArea, bindTvNumIdentify);
        }
    };

    /**
     * Each edit of the SMS code is checked by the helper, which is given the bind button.
     */
    private TextWatcher verifyWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(String s) {
            LoginViewUtils.checkCodeInput(s, bindTv, FLAG_ONE);
        }
    };

    private String getPhone() {
        return phoneEt.getText().toString().trim();
    }

    @OnClick(R.id.bind_tv_area)
    void selectArea() {
        Intent intent = new Intent(this, AreaChooseActivity.class);
        startActivityForResult(intent, REQUEST_CODE_AREA); // 选择国家
    }

    /**
     * The area label changes only for the chooser's result code, but the domestic flag and phone
     * check are re-run after any result, including a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == AreaChooseActivity.RESULT_CODE) {
            String name = data.getStringExtra(getString(R.string.area_data));
            bindTvArea.setText(name);
        }

        isDomesticArea = "86".equals(LoginViewUtils.getPhoneNumber(bindTvArea));
        LoginViewUtils.checkPhoneInput(getPhone(), isDomesticArea, bindTvNumIdentify);
    }

    /**
     * Requires a non-empty phone and, while the captcha row is shown, a non-empty image code;
     * otherwise it returns silently.
     */
    @OnClick(R.id.bind_tv_num_identify)
    void sendSms() {
        phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        areaCode = bindTvArea.getText().toString();
        areaCode = areaCode.substring(areaCode.indexOf(PLUS_SIGN) + 1);

        // While the row is hidden, imageCode keeps its previous value, which is null before any
        // captcha was shown.
        if (bindRlImageIdentify.getVisibility() == View.VISIBLE) {
            imageCode = bindDtImageIdentify.getText().toString().trim();
            if (TextUtils.isEmpty(imageCode)) {
                return;
            }
        }

        // The button is switched to its disabled "sending" look only when its state check passes;
        // the error callbacks switch it back with showEnabledState.
        if (bindTvNumIdentify.getState()) {
            bindTvNumIdentify.showDisabledState();
            bindTvNumIdentify.setText(getString(R.string.login_send_desc));
        }

        // Only the first send (or a send after a token reset) fetches a token; later sends reuse
        // the cached one.
        if (smsToken == null) {
            requestSmsCode();
        } else {
            sendSmsCode();
        }
    }

    /**
     * Fetches an SMS token for this device. On failure, it re-enables the SMS button and shows a
     * network toast; on success, handleSmsToken stores the token and chains into sendSmsCode.
     */
    private void requestSmsCode() {
        AccountApiHelper.getApi().fetchSmsToken(DeviceInfo.getDeviceId()).enqueue(new RetrofitCallback<SmsTokenResponse>() {
            @Override
            public void onError(Throwable error) {
                bindTvNumIdentify.setEnabled(true);
                Toast.makeText(getApplicationContext(), getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
                bindTvNumIdentify.showEnabledState();
            }

            @Override
            public void onSuccess(SmsTokenResponse result) {
                handleSmsToken(result);
            }
        });
    }

    private void handleSmsToken(SmsTokenResponse response) {
        smsToken = response.getSmsToken();
        sendSmsCode();
    }

    /**
     * Success arrives as onEmpty (no body), which starts the countdown. A StatusErrorException
     * carries a server status for handleSmsError, other errors show a network toast, and both
     * error cases restore the button.
     */
    private void sendSmsCode() {
        AccountApiHelper.getApi().sendSms(phone, DeviceInfo.getDeviceId(), areaCode, smsToken, imageCode).enqueue(new RetrofitCallback<String>() {
            @Override
            public void onError(Throwable error) {
                if (error instanceof StatusErrorException) {
                    ApiResponse apiResponse = ((StatusErrorException) error).getStatus();
                    handleSmsError(apiResponse.getStatus());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
                }

                bindTvNumIdentify.showEnabledState();
            }

            @Override
            public void onEmpty() {
                bindTvNumIdentify.startCountdown();
                Toast.makeText(getApplicationContext(), getString(R.string.login_sms_code), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unknown statuses fall through to default and show nothing.
     */
    private void handleSmsError(String status) {
        switch (status) {
            // 需要验证码
            case "015":
                showCaptchaRequired();
                break;
            // 更新token
            case "007":
            // Statuses 007 and 008 both discard the cached token; retryWithoutToken then refetches
            // it, and the chain sends the SMS again without another tap.
            case "008":
                retryWithoutToken();
                break;
            // 手机号错误
            case "010":
                Toast.makeText(getApplicationContext(), getString(R.string.login_sms_phone_error), Toast.LENGTH_SHORT).show();
                break;
            // 发送失败
            case "011":
                Toast.makeText(getApplicationContext(), getString(R.string.login_sms_fail), Toast.LENGTH_SHORT).show();
                break;
            // 图片验证码错误
            case "101":
                showCaptchaError();
                break;
            default:
                break;
        }
    }

    private void showCaptchaError() {
        Toast.makeText(getApplicationContext(), getString(R.string.login_sms_captcha_error), Toast.LENGTH_SHORT).show();
        refreshCaptchaImage();
    }

    /**
     * Reloads the image and reveals the captcha row with its divider, so the next sendSms must
     * include an image code.
     */
    private void showCaptchaRequired() {
        Toast.makeText(getApplicationContext(), getString(R.string.login_sms_captcha), Toast.LENGTH_SHORT).show();
        refreshCaptchaImage();

        bindRlImageIdentify.setVisibility(View.VISIBLE);
        bindImageCodeLine.setVisibility(View.VISIBLE);
    }

    /**
     * The captcha always comes from the same URL, so loading without cache is what makes each
     * refresh show a new image.
     */
    private void refreshCaptchaImage() {
        ImageLoader.getInstance().loadWithoutCache(this, AccountApiHelper.CAPTCHA_URL, bindIvImageIdentifyCode);
    }

    private void retryWithoutToken() {
        smsToken = null;
        requestSmsCode();
    }

    /**
     * Reads phone, area and SMS code fresh on each tap and returns silently if phone or code is
     * empty; showLoading runs before either request is sent.
     */
    @OnClick(R.id.bindTv)
    void bindMobile() {
        phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        areaCode = bindTvArea.getText().toString();
        // Same "+" split as in sendSms, e.g. "+86" becomes "86".
        areaCode = areaCode.substring(areaCode.indexOf(PLUS_SIGN) + 1);

        verifyCode = bindVerifyEt.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }
        showLoading();
        if (thirdLogin != null) {
            bindThirdLogin(FLAG_FALSE);
        } else if (accountInfo != null) {
            bindMobileByAccount();
        }
    }

    /**
     * One timestamp is used both inside the signature (with the session token) and as the ts
     * parameter, so both values match.
     */
    private void bindMobileByAccount() {
        String ts = String.valueOf(System.currentTimeMillis());
        AccountApiHelper.getApi().addPhone(
                accountInfo.getSessionToken(),
                accountInfo.getAccountId(),
                AccountApiHelper.createSign(accountInfo.getSessionToken(), ts),
                ts, DeviceInfo.getDeviceId(), phone, areaCode, verifyCode
        ).enqueue(new RetrofitCallback<AccountInfo>() {
            @Override
            public void onError(Throwable error) {
                if (error instanceof StatusErrorException) {
                    ApiResponse apiResponse = ((StatusErrorException) error).getStatus();
                    handleBindError(apiResponse.getStatus());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
                }
                // Only error paths hide the spinner; on success, the activity finishes instead.
                hideLoading();
            }

            @Override
            public void onSuccess(AccountInfo result) {
                Toast.makeText(getApplicationContext(), getString(R.string.bind_mobile_success),
                        Toast.LENGTH_SHORT).show();

                // The updated account is saved and posted as an AccountInfoHolder so that EventBus
                // subscribers receive it before this screen closes.
                AccountManager.getInstance().saveAccount(result);
                EventBus.getDefault().post(new Wrappers.AccountInfoHolder(result));
                finish();
            }
        });
    }

    /**
     * Status 013 opens the old-user dialog; other listed codes show a matching toast, and unlisted
     * codes show nothing.
     */
    private void handleBindError(String status) {
        switch (status) {
            // 验证码校验失败
            case "103":
                Toast.makeText(getApplicationContext(), getString(R.string.status_safe_code_error), Toast.LENGTH_SHORT).show();
                break;
            // 请求出错
            case "300":
                Toast.makeText(getApplicationContext(), getString(R.string.status_request_error), Toast.LENGTH_SHORT).show();
                break;
            // 请求参数错误
            case "301":
                Toast.makeText(getApplicationContext(), getString(R.string.status_param_error), Toast.LENGTH_SHORT).show();
                break;
            // 未输入验证码
            case "009":
                Toast.makeText(getApplicationContext(), getString(R.string.status_nocde_no), Toast.LENGTH_SHORT).show();
                break;
            // 手机格式不正确
            case "010":
                Toast.makeText(getApplicationContext(), getString(R.string.status_mobile_fatmat_error), Toast.LENGTH_SHORT).show();
                break;
            // 老用户提示
            case "013":
                showOldUserDialog();
                break;
            default:
                break;
        }
    }

    /**
     * againBind is "false" from bindMobile and "true" when the user confirms in
     * showRegisteredDialog.
     */
    private void bindThirdLogin(String againBind) {

        AccountApiHelper.getApi().loginThirdFill(
                phone, areaCode, verifyCode, DeviceInfo.getDeviceId(),
                thirdLogin.getOpenId(), thirdLogin.getUnionId(), thirdLogin.getLoginType(), thirdLogin.getNickname(), againBind
        ).enqueue(new RetrofitCallback<AccountInfo>() {
            @Override
            public void onError(Throwable error) {
                if (error instanceof StatusErrorException) {
                    ApiResponse apiResponse = ((StatusErrorException) error).getStatus();
                    handleThirdBindError(apiResponse.getStatus());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
                }
                hideLoading();
            }

            @Override
            public void onSuccess(AccountInfo result) {
                Toast.makeText(getApplicationContext(), getString(R.string.bind_mobile_success),
                        Toast.LENGTH_SHORT).show();

                AccountManager.getInstance().saveAccount(result);
                EventBus.getDefault().post(new Wrappers.AccountInfoHolder(result));
                finish();
            }
        });
    }

    /**
     * Status 109 opens the registered-number dialog, which can resend the same data with againBind
     * "true"; unlisted codes show nothing.
     */
    private void handleThirdBindError(String status) {
        switch (status) {
            // 手机号已注册
            case "109":
                showRegisteredDialog();
                break;
            // 绑定失败
            case "108":
                Toast.makeText(getApplicationContext(), getString(R.string.status_bind_fail), Toast.LENGTH_SHORT).show();
                break;
            // 绑定手机号失败
            case "110":
                Toast.makeText(getApplicationContext(), getString(R.string.status_bind_mobile_fail), Toast.LENGTH_SHORT).show();
                break;
            // 验证码校验失败
            case "103":
                Toast.makeText(getApplicationContext(), getString(R.string.status_safe_code_error), Toast.LENGTH_SHORT).show();
                break;
            // 请求出错
            case "300":
                Toast.makeText(getApplicationContext(), getString(R.string.status_request_error), Toast.LENGTH_SHORT).show();
                break;
            // 请求参数错误
            case "301":
                Toast.makeText(getApplicationContext(), getString(R.string.status_param_error), Toast.LENGTH_SHORT).show();
                break;
            // 网络出错，请重试
            case "302":
                Toast.makeText(getApplicationContext(), getString(R.string.status_net_error), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void showRegisteredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.bind_mobile_registed));
        builder.setMessage(getString(R.string.bind_mobile_registed_desc));
        // Continuing resends the third-party bind with the fields still holding the last phone,
        // area and code.
        builder.setPositiveButton(getString(R.string.bind_mobile_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bindThirdLogin(FLAG_TRUE);
            }
        });
        // A null listener means giving up only dismisses the dialog.
        builder.setNegativeButton(getString(R.string.bind_mobile_give_up), null);
        builder.show();
    }

    private void showOldUserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.bind_old_user_mobile_desc));
        // The login choice closes this screen; the reset choice only dismisses the dialog.
        builder.setPositiveButton(getString(R.string.bind_old_user_mobile_login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.bind_old_user_mobile_reset), null);
        builder.show();
    }

    /**
     * The bind button's label is cleared while the spinner shows; hideLoading restores the label.
     */
    private void showLoading() {
        bindPbLogin.setVisibility(View.VISIBLE);
        bindTv.setText("");
    }

    private void hideLoading() {
        bindPbLogin.setVisibility(View.GONE);
        bindTv.setText(getString(R.string.bind_desc));
    }
}

/*
 * Shows the password-reset web page inside a WebView with JavaScript turned on. A progress wheel
 * stays visible until the WebViewClient reports that a page has finished loading, and then it is
 * hidden. Nothing in this code shows it again, so later page loads inside the WebView run without
 * it.
 */
package com.quadarix.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.component.progressbar.ContentLoadingProgressWheel;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {

    private static final String RESET_PASSWORD_URL = "https://account.service.example/user/resetPassword?connectid=&callback=";

    @BindView(R.id.forget_pwd_wv)
    WebView forgetPwdWv;

    @BindView(R.id.forget_pwd_progress)
    ContentLoadingProgressWheel mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.forget_pwd_title));
        setContentView(R.layout.activity_forget_pwd);
        // Views are looked up from the content set just above, so binding must follow
        // setContentView.
        ButterKnife.bind(this);

        forgetPwdWv.getSettings().setJavaScriptEnabled(true);
        forgetPwdWv.loadUrl(RESET_PASSWORD_URL);
        forgetPwdWv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the wheel on every finished page; hiding an already gone view has no
                // further effect.
                mProgress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
    }
}

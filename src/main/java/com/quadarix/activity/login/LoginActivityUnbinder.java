/*
 * Wires the login screen for ButterKnife. The constructor fills the activity's view fields and
 * hooks clicks to the activity's methods. One local, view16, carries each clickable view in turn,
 * and it is copied into view17 to view23 before the next lookup overwrites it. unbind clears the
 * fields and removes every listener in the same order. Every lookup is required, so a changed
 * layout id throws at construction.
 */
package com.quadarix.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.widget.AlphaRelativeLayout;
import com.quadarix.widget.CaptchaTextView;

/**
 * Binds the login screen: ten fields and seven click handlers, covering captcha refresh, captcha
 * login, SMS, QQ, WeChat, area selection and more-login.
 */
public class LoginActivityUnbinder<T extends LoginActivity>
        extends BaseActivityUnbinder<T>
{
    /**
     * The target is final because all seven anonymous listeners capture it; each one just forwards
     * the click.
     */
    public LoginActivityUnbinder(final T target, Finder finder, Object source)
    {
        // The base binding goes first; this screen's fields are added on top.
        super(target, finder, source);

        // The quoted text is what the error message names if the id is absent or its view type
        // differs.
        target.loginTvArea = finder.findRequiredViewAsType(source, R.id.login_tv_area, "field 'loginTvArea'", TextView.class);
        target.loginPhoneEt = finder.findRequiredViewAsType(source, R.id.login_et_phone, "field 'loginPhoneEt'", EditText.class);
        // This one view is both a field and a click target, which is why it goes through
        // findRequiredView and castView instead of findRequiredViewAsType.
        View view16 = finder.findRequiredView(source, R.id.login_iv_image_identify_code, "field 'loginIvImageIdentifyCode' and method 'updateCaptcha'");
        target.loginIvImageIdentifyCode = finder.castView(view16, R.id.login_iv_image_identify_code, "field 'loginIvImageIdentifyCode'", ImageView.class);
        // view17 through view23 each keep one clicked view for unbind. The local view16 is reused
        // for every lookup, so each value must be saved before the next reassignment.
        view17 = view16;
        view16.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.updateCaptcha();
            }
        });
        // These four have no listener, so they are found and cast in one call.
        target.loginDtImageIdentify = finder.findRequiredViewAsType(source, R.id.login_dt_image_identify, "field 'loginDtImageIdentify'", EditText.class);
        target.loginRlImageIdentify = finder.findRequiredViewAsType(source, R.id.login_rl_image_identify, "field 'loginRlImageIdentify'", RelativeLayout.class);
        target.loginTvNumIdentify = finder.findRequiredViewAsType(source, R.id.login_tv_num_identify, "field 'loginTvNumIdentify'", CaptchaTextView.class);
        target.verifyEt = finder.findRequiredViewAsType(source, R.id.verifyET, "field 'verifyEt'", EditText.class);
        // From here view16 no longer refers to the captcha image, which view17 still holds.
        view16 = finder.findRequiredView(source, R.id.normalLoginTv, "field 'normalLoginTv' and method 'captchaLogin'");
        target.normalLoginTv = finder.castView(view16, R.id.normalLoginTv, "field 'normalLoginTv'", TextView.class);
        view18 = view16;
        view16.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                // Runs captchaLogin on the activity, which must have it; the binder adds no
                // checks.
                target.captchaLogin();
            }
        });
        // The progress bar only needs a field and takes no listener.
        target.loginPbLogin = finder.findRequiredViewAsType(source, R.id.login_pb_login, "field 'loginPbLogin'", ProgressBar.class);
        // Same pattern as above: the lookup, the cast for the field, saving to view19, then the
        // listener.
        view16 = finder.findRequiredView(source, R.id.login_fl_identify, "field 'mRootLogin' and method 'smsCaptcha'");
        target.mRootLogin = finder.castView(view16, R.id.login_fl_identify, "field 'mRootLogin'", AlphaRelativeLayout.class);
        view19 = view16;
        view16.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.smsCaptcha();
            }
        });
        // The QQ, WeChat, area and more-login views are click-only, with no target field. Their
        // only reference lives in view20 to view23.
        view16 = finder.findRequiredView(source, R.id.login_auth_iv_qq, "method 'qqLogin'");
        view20 = view16;
        view16.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.qqLogin();
            }
        });
        // The WeChat icon is click-only, like QQ, and stored in view21.
        view16 = finder.findRequiredView(source, R.id.login_auth_iv_weixin, "method 'weiXinLogin'");
        view21 = view16;
        view16.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.weiXinLogin();
            }
        });
        // The area row's clicks call selectArea; view22 keeps it for unbind.
        view16 = finder.findRequiredView(source, R.id.login_rl_area, "method 'selectArea'");
        view22 = view16;
        view16.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.selectArea();
            }
        });
        // This is the last lookup, so view16 ends holding the more-login view, which view23 also
        // stores.
        view16 = finder.findRequiredView(source, R.id.login_tv_more_login, "method 'moreTvLogin'");
        view23 = view16;
        view16.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.moreTvLogin();
            }
        });
    }

    /**
     * Detaches all seven listeners, which capture the target, and nulls each field, so the views
     * and the activity do not keep each other alive.
     */
    @Override
    public void unbind()
    {
        // Read before super.unbind, so the fields below are cleared on the bound instance.
        T target = this.target;

        super.unbind();
        target.loginTvArea = null;
        target.loginPhoneEt = null;
        target.loginIvImageIdentifyCode = null;
        target.loginDtImageIdentify = null;
        target.loginRlImageIdentify = null;
        target.loginTvNumIdentify = null;
        target.verifyEt = null;
        target.normalLoginTv = null;
        target.loginPbLogin = null;
        target.mRootLogin = null;
        // Each saved view loses its listener before its reference is dropped; a second unbind
        // would find these fields already null.
        this.view17.setOnClickListener(null);
        this.view17 = null;
        this.view18.setOnClickListener(null);
        this.view18 = null;
        this.view19.setOnClickListener(null);
        this.view19 = null;
        this.view20.setOnClickListener(null);
        this.view20 = null;
        this.view21.setOnClickListener(null);
        this.view21 = null;
        this.view22.setOnClickListener(null);
        this.view22 = null;
        this.view23.setOnClickListener(null);
        this.view23 = null;
    }

    /**
     * Set once in the constructor and cleared in unbind; the same holds for view18 to view23
     * below.
     */
    private View view17;

    private View view18;

    private View view19;

    private View view20;

    private View view21;

    private View view22;

    private View view23;
}

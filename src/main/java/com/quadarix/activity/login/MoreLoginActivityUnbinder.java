/*
 * Wires the account-and-password login screen for ButterKnife. The constructor sets four fields
 * and hooks two clicks to the activity; view2 and view3 remember the clicked views until unbind
 * removes the listeners and clears everything.
 */
package com.quadarix.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;

/**
 * Binds the account login screen. The more-login text is both a field and a click target, and the
 * identify-code view is click-only.
 */
public class MoreLoginActivityUnbinder<T extends MoreLoginActivity>
        extends BaseActivityUnbinder<T>
{
    /**
     * Final target, captured by both listeners; the base binding runs first.
     */
    public MoreLoginActivityUnbinder(final T target, Finder finder, Object source)
    {
        super(target, finder, source);

        target.loginEtUser = finder.findRequiredViewAsType(source, R.id.login_et_user, "field 'loginEtUser'", EditText.class);
        target.loginEtPwd = finder.findRequiredViewAsType(source, R.id.login_et_pwd, "field 'loginEtPwd'", EditText.class);
        // This lookup is untyped because the view serves both a field and a click handler;
        // castView then checks that it is a TextView.
        View view = finder.findRequiredView(source, R.id.login_tv_more, "field 'loginTvMore' and method 'moreTvLogin'");
        target.loginTvMore = finder.castView(view, R.id.login_tv_more, "field 'loginTvMore'", TextView.class);
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.moreTvLogin();
            }
        });
        // The progress bar only needs a field, so a typed lookup is enough.
        target.loginPbLogin = finder.findRequiredViewAsType(source, R.id.login_pb_login, "field 'loginPbLogin'", ProgressBar.class);
        // The forgotten-password handler is bound to loginm_tv_num_identify, which has no field of
        // its own.
        view = finder.findRequiredView(source, R.id.loginm_tv_num_identify, "method 'forgetPwd'");
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.forgetPwd();
            }
        });
    }

    /**
     * Clears the fields and both listeners. view2 and view3 are the only references to the
     * clickable views here.
     */
    @Override
    public void unbind()
    {
        // The target is read into a local before super.unbind, and fields are cleared on it
        // afterwards.
        T target = this.target;

        super.unbind();
        target.loginEtUser = null;
        target.loginEtPwd = null;
        target.loginTvMore = null;
        target.loginPbLogin = null;
        // Assumes the constructor ran to the end; both saved views are non-null only until the
        // first unbind.
        this.view2.setOnClickListener(null);
        this.view2 = null;
        this.view3.setOnClickListener(null);
        this.view3 = null;
    }

    /**
     * Holds the more-login text for unbind.
     */
    private View view2;

    private View view3;
}

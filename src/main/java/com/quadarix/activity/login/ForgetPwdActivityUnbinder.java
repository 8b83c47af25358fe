/*
 * Wires the forgot-password screen for ButterKnife, filling two fields in the activity, one for
 * the web view and one for the progress wheel. With no listeners, the binder itself keeps no
 * views.
 */
package com.quadarix.activity.login;

import android.webkit.WebView;

import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.component.progressbar.ContentLoadingProgressWheel;

/**
 * Binds the web view and the progress wheel for the forgot-password screen. It has no click
 * handlers, so unbind only clears fields.
 */
public class ForgetPwdActivityUnbinder<T extends ForgetPwdActivity>
        extends BaseActivityUnbinder<T>
{
    /**
     * The base binding runs first, then the two required lookups; a missing id fails here and not
     * at first use.
     */
    public ForgetPwdActivityUnbinder(T target, Finder finder, Object source)
    {
        super(target, finder, source);

        // The string names the field in the error raised if the id is missing or the view is not a
        // WebView.
        target.forgetPwdWv = finder.findRequiredViewAsType(source, R.id.forget_pwd_wv, "field 'forgetPwdWv'", WebView.class);
        target.mProgress = finder.findRequiredViewAsType(source, R.id.forget_pwd_progress, "field 'mProgress'", ContentLoadingProgressWheel.class);
    }

    /**
     * Clears both fields once the base unbind has run, so the activity stops holding views after
     * it is torn down.
     */
    @Override
    public void unbind()
    {
        // Captured before the base unbind, so the same instance is cleared.
        T target = this.target;

        super.unbind();
        target.forgetPwdWv = null;
        target.mProgress = null;
    }
}

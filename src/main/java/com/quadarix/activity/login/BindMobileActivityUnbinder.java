/*
 * Wires the bind-mobile screen for ButterKnife. The constructor copies each view from the source
 * into the activity's fields and attaches the three click handlers. unbind later undoes both. Each
 * clickable view is remembered in view2 to view4, because the field alone cannot reach every
 * listener. One view, the area row, has no field at all.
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
 * Binds the bind-mobile screen's views into the activity's fields and wires three click handlers.
 * Each lookup is required, so a missing id fails at bind time rather than later.
 */
public class BindMobileActivityUnbinder<T extends BindMobileActivity>
        extends BaseActivityUnbinder<T>
{
    /**
     * The target is declared final because the anonymous listeners below capture it and call its
     * methods.
     */
    public BindMobileActivityUnbinder(final T target, Finder finder, Object source)
    {
        // The base class binds its own views first, so its fields are set before this screen's.
        super(target, finder, source);

        // The quoted description is the name used in the error raised when the id is missing or
        // the view has another type.
        target.bindTvArea = finder.findRequiredViewAsType(source, R.id.bind_tv_area, "field 'bindTvArea'", TextView.class);
        target.phoneEt = finder.findRequiredViewAsType(source, R.id.phoneEt, "field 'phoneEt'", EditText.class);
        target.bindTvNumIdentify = finder.findRequiredViewAsType(source, R.id.bind_tv_num_identify, "field 'bindTvNumIdentify'", CaptchaTextView.class);
        target.bindVerifyEt = finder.findRequiredViewAsType(source, R.id.bindVerifyEt, "field 'bindVerifyEt'", EditText.class);
        // The view is kept in a field only so that unbind can remove its listener. Reassigning the
        // local later does not affect the stored reference.
        View view = finder.findRequiredView(source, R.id.bindTv, "field 'bindTv' and method 'bindMobile'");
        target.bindTv = finder.castView(view, R.id.bindTv, "field 'bindTv'", TextView.class);
        view2 = view;
        // The debouncing listener drops a click that follows another too closely, so bindMobile
        // does not run twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.bindMobile();
            }
        });
        // The progress bar has no listener, so it only needs a field.
        target.bindPbLogin = finder.findRequiredViewAsType(source, R.id.bind_pb_login, "field 'bindPbLogin'", ProgressBar.class);
        // The same local is reused for the next clickable view. It must be stored in view3 first,
        // or unbind will not reach it.
        view = finder.findRequiredView(source, R.id.bind_fl_identify, "field 'mRootLogin' and method 'sendSms'");
        target.mRootLogin = finder.castView(view, R.id.bind_fl_identify, "field 'mRootLogin'", AlphaRelativeLayout.class);
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.sendSms();
            }
        });
        target.bindIvImageIdentifyCode = finder.findRequiredViewAsType(source, R.id.bind_iv_image_identify_code, "field 'bindIvImageIdentifyCode'", ImageView.class);
        target.bindRlImageIdentify = finder.findRequiredViewAsType(source, R.id.bind_rl_image_identify, "field 'bindRlImageIdentify'", RelativeLayout.class);
        // This view is stored without a cast, so the field takes whatever View type the layout
        // declares.
        target.bindImageCodeLine = finder.findRequiredView(source, R.id.bind_image_code_line, "field 'bindImageCodeLine'");
        // After this line every field the activity reads on this screen is set; only the area
        // row's listener remains.
        target.bindDtImageIdentify = finder.findRequiredViewAsType(source, R.id.bind_dt_image_identify, "field 'bindDtImageIdentify'", EditText.class);
        // Only the click matters here; the area row has no matching field.
        view = finder.findRequiredView(source, R.id.bind_rl_area, "method 'selectArea'");
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.selectArea();
            }
        });
    }

    /**
     * Each field is cleared after the base unbind, so the activity does not keep views alive.
     * Every stored view loses its listener, because the listener captures the target.
     */
    @Override
    public void unbind()
    {
        // The target is read before super.unbind runs, so the nulling below works on the instance
        // that was bound.
        T target = this.target;

        super.unbind();
        target.bindTvArea = null;
        target.phoneEt = null;
        target.bindTvNumIdentify = null;
        target.bindVerifyEt = null;
        target.bindTv = null;
        target.bindPbLogin = null;
        target.mRootLogin = null;
        target.bindIvImageIdentifyCode = null;
        target.bindRlImageIdentify = null;
        target.bindImageCodeLine = null;
        target.bindDtImageIdentify = null;
        // Expects a single call per binding, since view2 to view4 are null after the first.
        this.view2.setOnClickListener(null);
        this.view2 = null;
        this.view3.setOnClickListener(null);
        this.view3 = null;
        this.view4.setOnClickListener(null);
        this.view4 = null;
    }

    /**
     * Holds the bind button for unbind; set in the constructor, null after unbind.
     */
    private View view2;

    /**
     * Holds the identify-code container for the same purpose.
     */
    private View view3;

    /**
     * The only reference to the area row once the constructor returns.
     */
    private View view4;
}

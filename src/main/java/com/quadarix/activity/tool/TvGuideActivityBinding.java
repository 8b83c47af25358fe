/*
 * Connects the TV guide screen's single button to its activity: a debounced click calls
 * enterTvTool(). unbind() removes that listener after the base unbind runs.
 */
package com.quadarix.activity.tool;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;

/**
 * TV引导绑定
 */

public class TvGuideActivityBinding<T extends TvGuideActivity> extends BaseActivityUnbinder<T> {

    /**
     * Only reference to the button, since the activity has no field for it; unbind() uses it to
     * detach the listener.
     */
    private View enterTvToolView;

    public TvGuideActivityBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);

        View view = finder.findRequiredView(source, R.id.tv_guide_iv_tv_tool,
                "method 'enterTvTool'");
        enterTvToolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enterTvTool();
            }
        });
    }

    @Override
    public void unbind() {
        super.unbind();

        enterTvToolView.setOnClickListener(null);
        enterTvToolView = null;
    }
}

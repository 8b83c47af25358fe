/*
 * Binds the TV remote screen to its activity. The slide area goes into the target's
 * toolMsvSlideArea field. Five buttons each get a debounced listener that calls one target method:
 * selectMinus, selectAdd, selectHome, selectBack or selectMenu. Each button is kept in its own
 * field because the single local variable is reassigned for every lookup. unbind() nulls the slide
 * field, then removes each listener and drops the references.
 */
package com.quadarix.activity.tool;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.widget.MoreTvSlideView;

/**
 * TvTool绑定
 */

public class TvToolActivityBinding<T extends TvToolActivity> extends BaseActivityUnbinder<T> {
    /**
     * Only references to the five buttons, used by unbind() to clear their listeners; none of them
     * is stored on the activity.
     */
    private View selectMinusView;
    private View selectAddView;
    private View selectHomeView;
    private View selectBackView;
    private View selectMenuView;

    public TvToolActivityBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);

        target.toolMsvSlideArea = finder.findRequiredViewAsType(source, R.id.tool_msv_slide_area,
                "field 'toolMsvSlideArea'", MoreTvSlideView.class);
        View view = finder.findRequiredView(source, R.id.tool_tv_iv_minus,
                "method 'selectMinus'");
        selectMinusView = view;
        // Each button gets its own listener instance, but ButterKnife's debouncing is shared
        // across all of them. A press on a second button right after the first may therefore be
        // ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectMinus();
            }
        });
        // Reassigning view here is safe because selectMinusView already holds the previous button.
        view = finder.findRequiredView(source, R.id.tool_tv_iv_add,
                "method 'selectAdd'");
        selectAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectAdd();
            }
        });
        view = finder.findRequiredView(source, R.id.tool_tv_tv_home,
                "method 'selectHome'");
        selectHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectHome();
            }
        });
        view = finder.findRequiredView(source, R.id.tool_tv_tv_back,
                "method 'selectBack'");
        selectBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectBack();
            }
        });
        view = finder.findRequiredView(source, R.id.tool_tv_tv_menu,
                "method 'selectMenu'");
        selectMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectMenu();
            }
        });
    }

    @Override
    public void unbind() {
        // Captured before the base unbind so the slide field is still cleared on this activity.
        TvToolActivity target = this.target;
        super.unbind();

        target.toolMsvSlideArea = null;

        selectMinusView.setOnClickListener(null);
        selectMinusView = null;
        selectAddView.setOnClickListener(null);
        selectAddView = null;
        selectHomeView.setOnClickListener(null);
        selectHomeView = null;
        selectBackView.setOnClickListener(null);
        selectBackView = null;
        selectMenuView.setOnClickListener(null);
        selectMenuView = null;
    }
}

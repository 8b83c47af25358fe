/*
 * Binds the CacheDetailActivity layout to its activity. The constructor looks up views through
 * ButterKnife's Finder, stores three of them on the target's fields, and attaches debounced
 * listeners that forward clicks on the right and left tabs to target.delete() and
 * target.selectAll(). unbind() undoes this by nulling those fields and detaching both listeners.
 */
package com.quadarix.activity.cache;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.widget.SlideBottomTabRelativeLayout;

public class CacheDetailActivityBinder<T extends CacheDetailActivity> extends BaseActivityUnbinder<T> {
    /**
     * viewSource and viewSource_1 keep the two clicked views so unbind() can remove their
     * listeners. The left tab is not stored on the target.
     */
    private View viewSource;
    private View viewSource_1;

    public CacheDetailActivityBinder(final T target, Finder finder, Object source) {
        super(target, finder, source);

        target.settingCacheBottom = finder.findRequiredViewAsType(source, R.id.setting_cache_bottom, "field 'settingCacheBottom'", SlideBottomTabRelativeLayout.class);
        View view;
        // One view is both the settingCacheTvRight field and the delete click target. The quoted
        // text only labels the view in Finder's error when it is missing.
        view = finder.findRequiredView(source, R.id.setting_cache_tv_right, "field 'settingCacheTvRight' and method 'delete'");
        target.settingCacheTvRight = finder.castView(view, R.id.setting_cache_tv_right, "field 'settingCacheTvRight'", TextView.class);
        viewSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.delete();
            }
        });
        target.mainContentList = finder.findRequiredViewAsType(source, R.id.main_content_list, "field 'mainContentList'", EMRecyclerView.class);
        view = finder.findRequiredView(source, R.id.setting_cache_tv_left, "method 'selectAll'");
        viewSource_1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectAll();
            }
        });
    }

    @Override
    public void unbind() {
        // target is read into a local before super.unbind(), and the clearing below uses only that
        // local.
        T target = this.target;

        super.unbind();

        target.settingCacheBottom = null;
        target.settingCacheTvRight = null;
        target.mainContentList = null;

        // Detaching the listeners drops the anonymous classes' hold on the target. These
        // references are nulled here, so unbind() is meant to run once per binder.
        viewSource.setOnClickListener(null);
        this.viewSource = null;
        viewSource_1.setOnClickListener(null);
        this.viewSource_1 = null;
    }
}

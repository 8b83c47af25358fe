/*
 * Binds the CachedActivity layout to its activity. The constructor resolves views through
 * ButterKnife's Finder, fills four target fields, and attaches debounced listeners on three views
 * that forward clicks to target.delete(), target.goToCachingVideo() and target.selectAll().
 * unbind() clears the same fields and listeners, so the target no longer points at its views once
 * it returns.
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

public class CachedActivityBinder<T extends CachedActivity> extends BaseActivityUnbinder<T> {
    /**
     * Each viewSource field holds one clicked view so unbind() can detach its listener. Of the
     * three, only the right tab is also stored on the target.
     */
    private View viewSource;
    private View viewSource_1;
    private View viewSource_2;

    public CachedActivityBinder(final T target, Finder finder, Object source) {
        super(target, finder, source);

        target.settingCacheBottom = finder.findRequiredViewAsType(source, R.id.setting_cache_bottom, "field 'settingCacheBottom'", SlideBottomTabRelativeLayout.class);
        View view;
        view = finder.findRequiredView(source, R.id.setting_cache_tv_right, "field 'settingCacheTvRight' and method 'delete'");
        target.settingCacheTvRight = finder.castView(view, R.id.setting_cache_tv_right, "field 'settingCacheTvRight'", TextView.class);
        viewSource = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been reset on the main thread, so a quick double tap calls delete() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.delete();
            }
        });
        target.settingCacheTvCount = finder.findRequiredViewAsType(source, R.id.setting_cache_tv_count, "field 'settingCacheTvCount'", TextView.class);
        target.mainContentList = finder.findRequiredViewAsType(source, R.id.main_content_list, "field 'mainContentList'", EMRecyclerView.class);
        // The cached-video row is looked up only to receive a click listener. The target keeps no
        // field for it.
        view = finder.findRequiredView(source, R.id.setting_cache_rl_iscache, "method 'goToCachingVideo'");
        viewSource_1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goToCachingVideo();
            }
        });
        view = finder.findRequiredView(source, R.id.setting_cache_tv_left, "method 'selectAll'");
        viewSource_2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectAll();
            }
        });
    }

    @Override
    public void unbind() {
        // target is captured before super.unbind(), and only this local is used to clear the
        // fields below.
        T target = this.target;

        super.unbind();

        target.settingCacheBottom = null;
        target.settingCacheTvRight = null;
        target.settingCacheTvCount = null;
        target.mainContentList = null;

        // Listeners are removed and the views dropped in the order they were attached. These
        // fields are nulled here, so unbind() is meant to run once per binder.
        viewSource.setOnClickListener(null);
        this.viewSource = null;
        viewSource_1.setOnClickListener(null);
        this.viewSource_1 = null;
        viewSource_2.setOnClickListener(null);
        this.viewSource_2 = null;
    }
}

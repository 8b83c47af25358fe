/*
 * Butter Knife binder for a CacheResolutionDialogTv. The constructor looks up nine views by id
 * through a Finder: a text view, a relative layout and an image view for each of the ST, SD and HD
 * resolution rows. It stores them in the target's fields. unbind nulls those nine fields and drops
 * the target, and may run only once.
 */
package com.quadarix.widget;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class CacheResolutionDialogTvUnbinder<T extends CacheResolutionDialogTv> implements Unbinder {
    protected T target;

    public CacheResolutionDialogTvUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType fails if any id is missing or holds another view type, so the
        // layout must contain all nine views.
        target.cacheTvResolutionST = finder.findRequiredViewAsType(source, R.id.cache_item_tv_resolution_st, "field 'cacheTvResolutionST'", TextView.class);
        target.cacheTvResolutionSD = finder.findRequiredViewAsType(source, R.id.cache_item_tv_resolution_sd, "field 'cacheTvResolutionSD'", TextView.class);
        target.cacheTvResolutionHD = finder.findRequiredViewAsType(source, R.id.cache_item_tv_resolution_hd, "field 'cacheTvResolutionHD'", TextView.class);
        target.cacheRvResolutionST = finder.findRequiredViewAsType(source, R.id.cache_item_rv_resolution_st, "field 'cacheRvResolutionST'", RelativeLayout.class);
        target.cacheRvResolutionSD = finder.findRequiredViewAsType(source, R.id.cache_item_rv_resolution_sd, "field 'cacheRvResolutionSD'", RelativeLayout.class);
        target.cacheRvResolutionHD = finder.findRequiredViewAsType(source, R.id.cache_item_rv_resolution_hd, "field 'cacheRvResolutionHD'", RelativeLayout.class);
        target.cacheIvResolutionST = finder.findRequiredViewAsType(source, R.id.cache_item_iv_resolution_st, "field 'cacheIvResolutionST'", ImageView.class);
        target.cacheIvResolutionSD = finder.findRequiredViewAsType(source, R.id.cache_item_iv_resolution_sd, "field 'cacheIvResolutionSD'", ImageView.class);
        target.cacheIvResolutionHD = finder.findRequiredViewAsType(source, R.id.cache_item_iv_resolution_hd, "field 'cacheIvResolutionHD'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first one ends by clearing target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field releases the views the target held.
        target.cacheTvResolutionST = null;
        target.cacheTvResolutionSD = null;
        target.cacheTvResolutionHD = null;
        target.cacheRvResolutionST = null;
        target.cacheRvResolutionSD = null;
        target.cacheRvResolutionHD = null;
        target.cacheIvResolutionST = null;
        target.cacheIvResolutionSD = null;
        target.cacheIvResolutionHD = null;

        this.target = null;
    }
}

/*
 * Butter Knife binder for a CacheRelativeLayout: it looks up the item's CheckBox and content
 * ViewGroup by id and stores them in the target; unbind clears both fields and the target.
 */
package com.quadarix.widget;

import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class CacheRelativeLayoutBinder<T extends CacheRelativeLayout> implements Unbinder {
    protected T target;

    public CacheRelativeLayoutBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.mCheckBox = finder.findRequiredViewAsType(source, R.id.cache_item_check, "field 'mCheckBox'", CheckBox.class);
        target.mRightItem = finder.findRequiredViewAsType(source, R.id.cache_item_content, "field 'mRightItem'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target last.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCheckBox = null;
        target.mRightItem = null;

        this.target = null;
    }
}

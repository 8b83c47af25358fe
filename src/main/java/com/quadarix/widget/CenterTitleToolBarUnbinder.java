/*
 * Butter Knife binder for a CenterTitleToolBar: it fills the target's title text, back icon,
 * action stub and two right-side views by id. unbind nulls them and the target, and throws if
 * called a second time.
 */
package com.quadarix.widget;

import android.support.v7.widget.ViewStubCompat;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class CenterTitleToolBarUnbinder<T extends CenterTitleToolBar> implements Unbinder {
    protected T target;

    public CenterTitleToolBarUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        target.titleTextView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleTextView'", TextView.class);
        target.backIcon = finder.findRequiredViewAsType(source, R.id.toolbar_back, "field 'backIcon'", ImageView.class);
        // The action slot is bound as the ViewStubCompat itself.
        target.actionBtn = finder.findRequiredViewAsType(source, R.id.toolbar_action, "field 'actionBtn'", ViewStubCompat.class);
        target.toolbarIvRight = finder.findRequiredViewAsType(source, R.id.toolbar_iv_right, "field 'toolbarIvRight'", ImageView.class);
        target.toolbarRightTv = finder.findRequiredViewAsType(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleTextView = null;
        target.backIcon = null;
        target.actionBtn = null;
        target.toolbarIvRight = null;
        target.toolbarRightTv = null;

        this.target = null;
    }
}

/*
 * Binds AreaChooseActivity's RecyclerView after the base binder's work and clears it after the
 * base unbind; findRequiredViewAsType fails if the layout lacks area_choose_rcv.
 */
package com.quadarix.activity.login;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;

public class AreaChooseBinder<T extends AreaChooseActivity> extends BaseActivityUnbinder<T> {

    public AreaChooseBinder(T target, Finder finder, Object source) {
        super(target, finder, source);
        target.areaChooseRcv = finder.findRequiredViewAsType(source, R.id.area_choose_rcv, "field 'areaChooseRcv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is held in a local before super.unbind() and that local is used to null the
        // field.
        T target = this.target;
        super.unbind();
        target.areaChooseRcv = null;
    }
}

/*
 * Fills a DeviceHolder's name label, loading button and progress bar from its item view, and
 * clears them again in unbind(). Unlike the activity bindings, it keeps its own target reference.
 * unbind() sets that reference to null to mark the binding as used.
 */
package com.quadarix.activity.tool.adapter;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

/**
 * Holder绑定
 */

public class DeviceHolderBinding<T extends SearchDeviceAdapter.DeviceHolder> implements Unbinder {
    protected T target;

    public DeviceHolderBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.toolItemDeviceName = finder.findRequiredViewAsType(source, R.id.tool_item_device_name,
                "field 'toolItemDeviceName'", TextView.class);
        target.toolItemDeviceLoading = finder.findRequiredViewAsType(source, R.id.tool_item_device_loading,
                "field 'toolItemDeviceLoading'", ImageButton.class);
        target.toolItemPb = finder.findRequiredViewAsType(source, R.id.tool_item_pb,
                "field 'toolItemPb'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() finds target null and throws instead of touching the holder again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolItemDeviceName = null;
        target.toolItemDeviceLoading = null;
        target.toolItemPb = null;

        this.target = null;
    }
}

/*
 * ButterKnife's entry point for DeviceHolder: bind() casts the target and delegates to
 * createBinding(), which returns a new DeviceHolderBinding.
 */
package com.quadarix.activity.tool.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchDeviceAdapter$DeviceHolder_ViewBinder implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // A target that is not a DeviceHolder fails here with ClassCastException.
        return this.createBinding(finder, (SearchDeviceAdapter.DeviceHolder)target, source);
    }

    public Unbinder createBinding(Finder finder, SearchDeviceAdapter.DeviceHolder target, Object source) {
        return new DeviceHolderBinding<>(target, finder, source);
    }
}

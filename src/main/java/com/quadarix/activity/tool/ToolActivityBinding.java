/*
 * Binds the tool screen's views and clicks to its activity. The constructor looks up eight
 * required views by id and assigns them to the target's fields. It then attaches debounced click
 * handlers to two more views, which call searchDevice() and tvConnect(). unbind() clears the eight
 * fields, removes both handlers and drops its own references to the two clickable views.
 */
package com.quadarix.activity.tool;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.widget.RippleView;

/**
 * 工具页绑定
 */

public class ToolActivityBinding<T extends ToolActivity> extends BaseActivityUnbinder<T> {

    /**
     * Click-target views kept only so unbind() can remove their listeners; the activity has no
     * fields for them.
     */
    private View searchView;
    private View tvConnectView;

    /**
     * Each required lookup throws if its id is missing from the layout, so the layout must contain
     * all ten ids; the description string names the field or method in that error.
     */
    public ToolActivityBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);

        target.toolRvRipple = finder.findRequiredViewAsType(source, R.id.tool_rv_ripple,
                "field 'toolRvRipple'", RippleView.class);
        target.toolTvPercent = finder.findRequiredViewAsType(source, R.id.tool_tv_percent,
                "field 'toolTvPercent'", TextView.class);
        target.toolTvDeviceDesc = finder.findRequiredViewAsType(source, R.id.tool_tv_device_desc,
                "field 'toolTvDeviceDesc'", TextView.class);
        target.toolTvPoints = finder.findRequiredViewAsType(source, R.id.tool_tv_points,
                "field 'toolTvPoints'", TextView.class);
        target.toolTvWifiName = finder.findRequiredViewAsType(source, R.id.tool_tv_wifi_name,
                "field 'toolTvWifiName'", TextView.class);
        target.toolTvDevices = finder.findRequiredViewAsType(source, R.id.tool_tv_devices,
                "field 'toolTvDevices'", TextView.class);
        target.toolRcvDevices = finder.findRequiredViewAsType(source, R.id.tool_rcv_devices,
                "field 'toolRcvDevices'", RecyclerView.class);
        target.toolTvDeviceZero = finder.findRequiredViewAsType(source, R.id.tool_tv_device_zero,
                "field 'toolTvDeviceZero'", TextView.class);
        View view = finder.findRequiredView(source, R.id.tool_rl_tv,
                "method 'searchDevice'");
        searchView = view;
        // DebouncingOnClickListener ignores repeat clicks in quick succession, so a double tap
        // calls searchDevice() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchDevice();
            }
        });
        // The local variable is reused; the first button's reference is already saved in
        // searchView.
        view = finder.findRequiredView(source, R.id.toolbar_right_tv,
                "method 'tvConnect'");
        tvConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvConnect();
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local before the base unbind runs, so the fields below are cleared on the
        // same activity that was bound.
        ToolActivity target = this.target;
        super.unbind();

        target.toolRvRipple = null;
        target.toolTvPercent = null;
        target.toolTvDeviceDesc = null;
        target.toolTvPoints = null;
        target.toolTvWifiName = null;
        target.toolTvDevices = null;
        target.toolRcvDevices = null;
        target.toolTvDeviceZero = null;

        searchView.setOnClickListener(null);
        searchView = null;
        tvConnectView.setOnClickListener(null);
        tvConnectView = null;
    }
}

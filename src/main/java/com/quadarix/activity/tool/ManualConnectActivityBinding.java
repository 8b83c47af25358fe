/*
 * Wires the manual-connect screen's views into its activity. The constructor looks up the
 * device-code input, the connect button and the progress bar by id and stores them on the target.
 * It also attaches a debounced click handler that calls the activity's connect(). unbind() clears
 * those fields and removes the handler.
 */
package com.quadarix.activity.tool;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;

/**
 * 手动连接绑定
 */

public class ManualConnectActivityBinding<T extends ManualConnectActivity> extends BaseActivityUnbinder<T> {

    /**
     * Holds the connect button apart from the target's field so unbind() can still remove its
     * listener after nulling that field.
     */
    private View connectView;

    public ManualConnectActivityBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);

        target.mDeviceCodeEt = finder.findRequiredViewAsType(source, R.id.manual_device_code_et,
                "field 'mDeviceCodeEt'", EditText.class);
        // Looked up once as a plain View so the same instance serves both the typed field cast
        // below and the click listener.
        View view = finder.findRequiredView(source, R.id.manual_connect_tv,
                "field 'mConnectTv' and method 'connect'");
        target.mConnectTv = finder.castView(view,
                R.id.manual_connect_tv, "field 'mConnectTv'", TextView.class);
        connectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.connect();
            }
        });
        target.mConnectPb = finder.findRequiredViewAsType(source, R.id.manual_connect_pb_login,
                "field 'mConnectPb'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ManualConnectActivity target = this.target;
        super.unbind();

        target.mDeviceCodeEt = null;
        target.mConnectTv = null;
        target.mConnectPb = null;

        connectView.setOnClickListener(null);
        connectView = null;
    }
}

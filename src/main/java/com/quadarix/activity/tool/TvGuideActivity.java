/*
 * Entry screen for the TV tool that decides where the use button leads. It binds MoreDeviceService
 * in onResume and unbinds in onPause, and keeps the binder only to ask whether a device is already
 * connected. On a Wi-Fi network, a connected device opens the remote screen TvToolActivity
 * directly and otherwise the device search screen ToolActivity opens. On any other network type a
 * toast asks for Wi-Fi.
 */
package com.quadarix.activity.tool;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import butterknife.OnClick;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.moredevice.service.MoreDeviceService;
import com.zenrevo.utils.NetworkUtils;

public class TvGuideActivity extends BaseActivity {

    private TvGuideServiceConnection serviceConnection;
    private MoreDeviceService.DeviceBinder deviceService;

    private Intent serviceIntent;

    @OnClick(R.id.tv_guide_btn_use)
    void enterTvTool() {
        // Until the binding connects, the tap does nothing and shows no message.
        if (deviceService != null) {
            // Any type other than TYPE_WIFI, such as mobile data, shows the toast instead.
            if (NetworkUtils.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
                if (deviceService.isConnected()) {
                    startActivity(new Intent(this, TvToolActivity.class));
                } else {
                    startActivity(new Intent(this, ToolActivity.class));
                }
            } else {
                Toast.makeText(this, getString(R.string.tv_guide_need_wifi), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.tool_desc));
        setContentView(R.layout.activity_tv_guide);
        this.serviceIntent = new Intent(this, MoreDeviceService.class);
        // Created once here and reused by every bind in onResume.
        this.serviceConnection = new TvGuideServiceConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        serviceConnection = null;
        deviceService = null;
    }

    private class TvGuideServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the service's own binder type is kept.
            if (service instanceof MoreDeviceService.DeviceBinder) {
                deviceService = (MoreDeviceService.DeviceBinder) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deviceService = null;
        }
    }
}

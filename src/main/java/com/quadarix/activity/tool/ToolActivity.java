/*
 * Shows devices found by MoreDeviceService and connects to the one the user taps. The service is
 * bound in onResume and destroyed, released and unbound in onPause. Each time the binding
 * connects, a search starts and this screen registers as search callback and device listener;
 * every search event re-reads the service's list into the adapter, the count text and the empty
 * view. A tap marks the device, asks the service to connect and arms a five-second timeout:
 * onDeviceAdded opens TvToolActivity, while onDeviceRemoved or the timeout resets the device
 * through onDeviceLost. An EmptyToolMarker on EventBus closes the screen.
 */
package com.quadarix.activity.tool;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.activity.tool.adapter.SearchDeviceAdapter;
import com.quadarix.activity.tool.misc.EmptyToolMarker;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.moredevice.bean.DeviceItem;
import com.quadarix.moredevice.listener.DeviceListener;
import com.quadarix.moredevice.listener.SearchListener;
import com.quadarix.moredevice.service.MoreDeviceService;
import com.quadarix.widget.RippleView;
import com.zenrevo.utils.AnimationHelper;
import com.zenrevo.utils.ResourceUtils;
import com.zenrevo.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolActivity extends BaseActivity implements ValueAnimator.AnimatorUpdateListener, SearchDeviceAdapter.OnDeviceClickListener, SearchListener, DeviceListener, RippleView.RippleStateListener {

    private static final String TAG = ToolActivity.class.getSimpleName();
    /**
     * The percent animator counts from ZERO to MAX_PERCENT over SEARCH_TIMEOUT_MS, and the same
     * 5000 ms also limits the wait for a tapped device to connect.
     */
    private static final int ZERO = 0;
    private static final int MAX_PERCENT = 100;
    private static final int SEARCH_TIMEOUT_MS = 5000;

    @BindView(R.id.tool_tv_devices)
    TextView toolTvDevices;
    @BindView(R.id.tool_tv_wifi_name)
    TextView toolTvWifiName;
    @BindView(R.id.tool_tv_device_desc)
    TextView toolTvDeviceDesc;
    @BindView(R.id.tool_tv_points)
    TextView toolTvPoints;
    @BindView(R.id.tool_tv_device_zero)
    TextView toolTvDeviceZero;
    @BindView(R.id.tool_rcv_devices)
    RecyclerView toolRcvDevices;
    @BindView(R.id.tool_tv_percent)
    TextView toolTvPercent;
    @BindView(R.id.tool_rv_ripple)
    RippleView toolRvRipple;

    private ValueAnimator percentAnimator; // 百分比动画

    private SearchDeviceAdapter deviceAdapter; // 设备列表适配器
    private ToolServiceConnection serviceConnection;

    private MoreDeviceService.DeviceBinder deviceService; // 远程控制服务
    /**
     * Last list read from the service; null until the first read, and updateEmptyState does not
     * treat null as empty.
     */
    private List<DeviceItem> devices; // 可连接的设备列表

    /**
     * Non-null only while a connect started from this screen is pending; onDeviceAdded and
     * onDeviceRemoved ignore events while it is null.
     */
    private DeviceItem selectedDevice; // 当前选中的设备

    private Handler handler;
    private DeviceLostRunnable timeoutRunnable;
    /**
     * Blocks further taps in onDeviceClick until a successful connect or onDeviceLost clears it.
     */
    private boolean connecting;
    private Intent serviceIntent;

    @OnClick(R.id.tool_tv_device_desc)
    void searchDevice() {
        // Clears the shown list first so stale devices disappear while a new search runs; without
        // a bound service only the ripple starts.
        deviceAdapter.setDevices(null);

        if (deviceService != null) {
            deviceService.startSearch();
        }
        toolRvRipple.startRipple();
    }

    @OnClick(R.id.tool_tv_devices)
    void tvConnect() {
        startActivity(new Intent(this, ManualConnectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so the EmptyToolMarker that ManualConnectActivity posts after a successful
        // pin connect finishes this screen; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setTitle(getString(R.string.tool_connect_desc));
        setContentView(R.layout.activity_tool);

        initViews();

        initListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyToolMarker emptyToolMarker) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each bind here pairs with the unbind in onPause, so the binding exists only between
        // resume and pause.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listeners set on connect are cleared with the unbind; the next connect sets them
        // again.
        if (deviceService != null) {
            deviceService.destroy();
            deviceService.release();
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    private void initViews() {
        handler = new Handler();
        timeoutRunnable = new DeviceLostRunnable(this);
        toolTvWifiName.setText(getWifiName());
        // Shows 0 until the service reports devices.
        showDeviceCount(0);
        toolRcvDevices.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new SearchDeviceAdapter();
        toolRcvDevices.setAdapter(deviceAdapter);
        // Intent and connection are created once and reused by every bind in onResume.
        serviceIntent = new Intent(this, MoreDeviceService.class);
        serviceConnection = new ToolServiceConnection();
        toolbar.toolbarRightTv.setVisibility(View.VISIBLE);
        toolbar.toolbarRightTv.setText(ResourceUtils.getString(R.string.tool_tv_connect_desc));
    }

    private void showDeviceCount(int count) {
        toolTvDevices.setText(getResources().getString(R.string.tool_device_count, count));
    }

    private void startSearchAnimation() {
        // The first call only builds the animator through AnimationHelper; later calls start it
        // again when it is not already running.
        if (percentAnimator == null) {
            percentAnimator = AnimationHelper.createAnimator(ZERO, MAX_PERCENT, SEARCH_TIMEOUT_MS, 0, this, null);
        } else if (!percentAnimator.isRunning()) {
            percentAnimator.start();
        }
    }

    private void stopSearchAnimation() {
        // ValueAnimator.end() jumps to the final value, so the last update shows 100.
        if (percentAnimator != null) {
            // 搜索完成
            percentAnimator.end();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        toolRvRipple.stopRipple();
        stopSearchAnimation();
        handler.removeCallbacks(timeoutRunnable);
        if (selectedDevice != null) {
            // Resets the selected device's load type to 100, the same value onDeviceLost uses.
            selectedDevice.setLoadType(100);
        }
        selectedDevice = null;
        serviceConnection = null;
        deviceService = null;
    }

    private void initListeners() {
        toolRvRipple.setRippleStateListener(this);
        deviceAdapter.setOnDeviceClickListener(this);
    }

    @Override
    public void onRippleStarted() {
        toolTvPercent.setBackgroundResource(R.drawable.icon_tool_connect);
        toolTvDeviceDesc.setText(getString(R.string.tool_search_new_device));
        toolTvPoints.setVisibility(View.VISIBLE);
        startSearchAnimation();
    }

    @Override
    public void onRippleStopped() {
        toolTvPercent.setText("");
        toolTvPercent.setBackgroundResource(R.drawable.selector_tool_search);
        toolTvDeviceDesc.setText(getString(R.string.tool_search_new_device_reset));
        toolTvPoints.setVisibility(View.INVISIBLE);
        // When the ripple stops, the list or the empty text is chosen from the last device list
        // read.
        updateEmptyState();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires the animated value to be an Integer; it is shown as the percent
        // number.
        int percent = (int) animation.getAnimatedValue();
        toolTvPercent.setText(String.valueOf(percent));
    }

    private void updateEmptyState() {
        // Only a non-null empty list shows the empty text; a null list shows the list view, for
        // example before the service has answered.
        if (devices != null && devices.isEmpty()) {
            showEmptyView();
        } else {
            showDeviceList();
        }
    }

    private void refreshDevices() {
        // Skipped once deviceService is gone, since service callbacks may still arrive after
        // destroy.
        if (deviceService == null) {
            return;
        }
        // Reads the service's current list on every search event instead of using the event
        // arguments.
        devices = deviceService.getDevices();
        deviceAdapter.setDevices(devices);
        toolTvWifiName.setText(getWifiName());
        // A null list counts as zero devices for the label.
        showDeviceCount(devices == null ? 0 : devices.size());
        updateEmptyState();
    }

    private void showEmptyView() {
        toolTvDeviceZero.setVisibility(View.VISIBLE);
        toolRcvDevices.setVisibility(View.GONE);
    }

    private void showDeviceList() {
        toolTvDeviceZero.setVisibility(View.GONE);
        toolRcvDevices.setVisibility(View.VISIBLE);
    }

    private String getWifiName() {
        // Android returns the SSID wrapped in double quotes; removing them shows MyNet instead of
        // "MyNet".
        return ((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo().getSSID().replaceAll("\"", "");
    }

    @Override
    public void onDeviceClick(SearchDeviceAdapter.DeviceHolder holder, DeviceItem data) {
        // Ignores taps while a connect is pending or before the service is bound.
        if (connecting || deviceService == null) {
            return;
        }

        connecting = true;
        this.selectedDevice = data;
        // Marks the tapped item with load type 101 and redraws the list so the adapter can show
        // the change.
        this.selectedDevice.setLoadType(101);
        this.deviceAdapter.notifyDataSetChanged();
        this.deviceService.connect(data);
        // If neither onDeviceAdded nor onDeviceRemoved arrives within 5000 ms, DeviceLostRunnable
        // calls onDeviceLost.
        handler.postDelayed(timeoutRunnable, SEARCH_TIMEOUT_MS);
    }

    @Override
    public void onDeviceAdded(DeviceItem deviceItem) {
        // Reacts only to a connect started here; an add with no selected device is ignored.
        if (selectedDevice != null) {
            Tracker.logEvent("connectDevice", "success");
            handler.removeCallbacks(timeoutRunnable);
            connecting = false;
            Toast.makeText(getApplicationContext(), getString(R.string.device_connect), Toast.LENGTH_SHORT).show();
            // Load type 102 marks the connected item before this screen hands over to
            // TvToolActivity and finishes.
            selectedDevice.setLoadType(102);
            this.deviceAdapter.notifyDataSetChanged();
            startActivity(new Intent(this, TvToolActivity.class));
            finish();
        }
    }

    @Override
    public void onDeviceRemoved(DeviceItem deviceItem) {
        if (selectedDevice != null) {
            Tracker.logEvent("connectDevice", "fail");
            // The timeout is removed first so the runnable does not fire later for this attempt.
            handler.removeCallbacks(timeoutRunnable);
            onDeviceLost();
        }
    }

    /**
     * Shared by the removal callback and the timeout; the null check makes a second call do
     * nothing, and refreshDevices reloads the list after the selection is cleared.
     */
    public void onDeviceLost() {
        if (selectedDevice != null) {
            connecting = false;
            ToastUtils.show(getString(R.string.device_lost_connect));
            selectedDevice.setLoadType(100);
            selectedDevice = null;
            refreshDevices();
        }
    }

    /**
     * All four search events take the same path: re-read the list from the service and redraw.
     */
    @Override
    public void onSearchStarted() {
        refreshDevices();
    }

    @Override
    public void onDeviceListUpdated(List<DeviceItem> deviceList) {
        refreshDevices();
    }

    @Override
    public void onDeviceFound(DeviceItem device) {
        refreshDevices();
    }

    @Override
    public void onSearchStopped() {
        refreshDevices();
    }

    private class ToolServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof MoreDeviceService.DeviceBinder) {
                deviceService = (MoreDeviceService.DeviceBinder) service;
                // The search starts, the current list is shown at once, and this screen subscribes
                // to search and device events; refreshDevices then updates the count and the empty
                // state.
                deviceService.startSearch();
                devices = deviceService.getDevices();
                deviceAdapter.setDevices(devices);
                deviceService.setCallback(ToolActivity.this);
                deviceService.registerListener(ToolActivity.this);
                refreshDevices();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deviceService = null;
        }
    }

    /**
     * Holds the activity weakly so a timeout still pending on the handler does not keep a
     * destroyed screen alive; onDestroy also removes it.
     */
    private static class DeviceLostRunnable implements Runnable {

        private WeakReference<ToolActivity> activityRef;

        public DeviceLostRunnable(ToolActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Does nothing once the activity has been garbage collected.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onDeviceLost();
            }
        }
    }
}

/*
 * Remote control screen for the connected device. Button taps and gestures on the slide area
 * become key names sent through the shared MoreTvController, with the device's access URL as the
 * id. On create it logs an enter event and binds MoreDeviceService; once bound, it takes the
 * current device's name as title and its access URL as deviceId, then registers for device events.
 * Removal of that device closes the screen, and the toolbar action opens ToolActivity to pick
 * another device. On destroy it logs the time spent in whole seconds and unbinds.
 */
package com.quadarix.activity.tool;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.base.helper.MoreTvController;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.moredevice.bean.DeviceItem;
import com.quadarix.moredevice.listener.DeviceListener;
import com.quadarix.moredevice.service.MoreDeviceService;
import com.quadarix.widget.MoreTvSlideView;
import com.zenrevo.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class TvToolActivity extends BaseActivity implements View.OnClickListener, DeviceListener, MoreTvSlideView.SlideStateListener {

    @BindView(R.id.tool_msv_slide_area)
    MoreTvSlideView toolMsvSlideArea;

    private MoreTvController controller;
    private TvToolServiceConnection serviceConnection;
    private MoreDeviceService.DeviceBinder deviceService;
    private Intent serviceIntent;

    @OnClick(R.id.tool_tv_volume_minus)
    void selectMinus() {
        // deviceId stays null until the service binding reports a current device, so keys pressed
        // before that are sent with a null id.
        controller.sendKeyEvent(deviceId, "volumeDown");
    }

    @OnClick(R.id.tool_tv_volume_add)
    void selectAdd() {
        controller.sendKeyEvent(deviceId, "volumeUp");
    }

    @OnClick(R.id.tool_tv_home)
    void selectHome() {
        controller.sendKeyEvent(deviceId, "Home");
    }

    @OnClick(R.id.tool_tv_back)
    void selectBack() {
        controller.sendKeyEvent(deviceId, "Esc");
    }

    @OnClick(R.id.tool_tv_menu)
    void selectMenu() {
        controller.sendKeyEvent(deviceId, "Menu");
    }

    /**
     * Access URL of the current device, set in onServiceConnected and compared with removed items
     * in onDeviceRemoved.
     */
    private String deviceId;

    @Override
    public void onTap() {
        controller.sendKeyEvent(deviceId, "Enter");
    }

    /**
     * Each swipe sends the opposite direction key: right sends Left, left sends Right, down sends
     * Up and up sends Down.
     */
    @Override
    public void onSwipeRight() {
        controller.sendKeyEvent(deviceId, "Left");
    }

    @Override
    public void onSwipeLeft() {
        controller.sendKeyEvent(deviceId, "Right");
    }

    @Override
    public void onSwipeDown() {
        controller.sendKeyEvent(deviceId, "Up");
    }

    @Override
    public void onSwipeUp() {
        controller.sendKeyEvent(deviceId, "Down");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_tv);

        reportEnter();

        initService();
        initSlideView();
    }

    /**
     * Set in reportEnter and read in reportExit to compute the time spent.
     */
    private long enterTime;

    public void reportEnter() {
        enterTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        // The enter event always carries duration 0; the real duration goes with the exit event.
        params.put("duration", "0");
        Tracker.sendLog("virtualcontroller", "enter", params);
    }

    public void reportExit() {
        // Whole seconds by integer division, so 90500 ms gives 90.
        long duration = (System.currentTimeMillis() - enterTime) / 1000;
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(duration));
        Tracker.sendLog("virtualcontroller", "exit", params);
    }

    /**
     * The device listener is cleared when the screen finishes, in its pause, so that a screen it
     * opens, which resumes after this pause, registers after the clear.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && deviceService != null) {
            deviceService.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reportExit();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        serviceConnection = null;
        deviceService = null;
    }

    private void initSlideView() {
        toolMsvSlideArea.setSlideStateListener(this);
    }

    private void initService() {
        // Shared controller instance from getInstance.
        controller = MoreTvController.getInstance();

        // The toolbar action button uses this activity as its click listener, and onClick handles
        // it by view id.
        setToolbarActionButton(R.drawable.selector_tool_tv_refresh, this);

        serviceIntent = new Intent(this, MoreDeviceService.class);
        serviceConnection = new TvToolServiceConnection();
        // Bound for the whole life of the screen, unlike ToolActivity's resume-to-pause binding;
        // unbound in onDestroy.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_right:
                // Opens the search screen and finishes this one so it does not stay behind it.
                startActivity(new Intent(this, ToolActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onDeviceAdded(DeviceItem deviceItem) {

    }

    @Override
    public void onDeviceRemoved(DeviceItem deviceItem) {
        // Only the removal of another device is ignored, and only when both ids are known; a null
        // item or a deviceId not yet known closes the screen.
        if (deviceItem != null && deviceId != null && !deviceId.equals(deviceItem.getAccessUrl())) {
            return;
        }
        ToastUtils.show(getString(R.string.device_lost_connect));
        finish();
    }

    private class TvToolServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof MoreDeviceService.DeviceBinder) {
                deviceService = (MoreDeviceService.DeviceBinder) service;
                // With no current device, the title and deviceId stay unset.
                DeviceItem item = deviceService.getCurrentDevice();
                if (item != null) {
                    setTitle(item.getName());
                    deviceId = item.getAccessUrl();
                }
                deviceService.registerListener(TvToolActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deviceService = null;
        }
    }
}

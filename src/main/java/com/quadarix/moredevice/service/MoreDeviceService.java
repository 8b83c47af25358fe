/*
 * Android service that owns one DeviceManager for its lifetime and exposes it to bound clients
 * through a single shared DeviceBinder. onCreate builds the manager and registers
 * WifiStateReceiver. onStartCommand and Wi-Fi connect or disconnect events each run DeviceManager
 * resets. Unbinding clears the listeners, and onDestroy unregisters the receiver, clears every
 * listener and, if a client ever bound, runs the binder's resetSearch.
 */
package com.quadarix.moredevice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quadarix.moredevice.DeviceManager;
import com.quadarix.moredevice.bean.DeviceItem;
import com.quadarix.moredevice.listener.DeviceListener;
import com.quadarix.moredevice.listener.SearchListener;

import java.util.List;

public class MoreDeviceService extends Service {

	private static final String TAG = MoreDeviceService.class.getSimpleName();

	private DeviceManager deviceManager;

	private DeviceBinder binder;

	private WifiStateReceiver wifiStateReceiver;

	/**
	 * Each method forwards to the single DeviceManager call in its body. onUnbind and onDestroy
	 * rely on these pairings: destroy runs clearSearchListener, release runs clearDeviceListener
	 * and resetSearch runs startSearch.
	 */
	public class DeviceBinder extends Binder {

		public void startSearch() {
			deviceManager.clearDevices();
		}

		public void stopSearch() {
			deviceManager.startSearch();
		}

		public void resetSearch() {
			deviceManager.startSearch();
		}

		public List<DeviceItem> getDevices() {
			return deviceManager.getDevices();
		}

		public void refreshDevices() {
			deviceManager.clearAllDevices();
		}

		public void connect(DeviceItem device) {
			deviceManager.connect(device);
		}

		public void connectWithListener(DeviceItem device, DeviceListener listener) {
			deviceManager.connect(device, listener);
		}

		public boolean isConnected() {
			return deviceManager.isConnected();
		}

		public void disconnect() {
			deviceManager.failPing();
		}

		public DeviceItem getCurrentDevice() {
			return deviceManager.getConnectedDevice();
		}

		public void registerListener(DeviceListener listener) {
			deviceManager.setDeviceListener(listener);
		}

		public void release() {
			deviceManager.clearDeviceListener();
		}

		public void addListener(DeviceListener listener) {
			deviceManager.addDeviceListener(listener);
		}

		public void removeListener(DeviceListener listener) {
			deviceManager.removeDeviceListener(listener);
		}

		public void setCallback(SearchListener callback) {
			deviceManager.setSearchListener(callback);
		}

		public void destroy() {
			deviceManager.clearSearchListener();
		}
	}

	public MoreDeviceService() {}

	@Override
	public void onCreate() {
		super.onCreate();

		deviceManager = new DeviceManager(getApplicationContext());

		//Wifi状态更改广播接收者
		wifiStateReceiver = new WifiStateReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		// Registered here and unregistered in onDestroy; the pair must match, because
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		registerReceiver(wifiStateReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs on every startService call, not only the first, so each start repeats the
		// reset; the default return value from Service is kept.
		deviceManager.clearDevices();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();

		unregisterReceiver(wifiStateReceiver);

		deviceManager.clearSearchListener();
		deviceManager.clearDeviceListener();
		deviceManager.clearListeners();
		// binder exists only after a first onBind, so a service that was only started skips this
		// call.
		if(binder != null) {
			binder.resetSearch();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG,"onBind called...");
		// Created once and returned to every client, so all bound clients share one binder and one
		// DeviceManager.
		if (binder == null) {
			binder = new DeviceBinder();
		}
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG,"onUnbind called...");
		if(binder != null) {
			// destroy runs clearSearchListener and release runs clearDeviceListener.
			binder.destroy();
			binder.release();
		}
		return true; //false:在一个客户端重新连接之前，service报告无效，true:通知onRebind来调用客户端
	}

	public class WifiStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only NETWORK_STATE_CHANGED_ACTION is handled. RSSI and Wi-Fi on/off broadcasts also
			// arrive through the filter but are ignored, as are states other than DISCONNECTED and
			// CONNECTED.
			if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo netWorkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (netWorkInfo.getState().equals(NetworkInfo.State.DISCONNECTED))
				{
					//do disconnect stuff here
					deviceManager.startSearch();
					deviceManager.failPing();
					deviceManager.clearAllDevices();
				}
				else if (netWorkInfo.getState().equals(NetworkInfo.State.CONNECTED))
				{
					//do connecting stuff
					deviceManager.clearAllDevices();
					deviceManager.clearDevices();
				}
			}
		}
	}
}

/*
 * Defines the discovery client: callers give it search and alive timeouts and a listener, start it
 * with a context, may trigger searches, and stop it.
 */
package com.belravex.device;

import android.content.Context;

/**
 * Finds devices on the LAN by SSDP search and reports those that come and go.
 */
public interface DeviceClientApi {
	interface DeviceClientListener {
		void onDeviceAdded(DeviceInfo info);

		void onDeviceRemoved(DeviceInfo info);
	}

	void setTimeouts(long searchInterval, long aliveTimeout);

	void setListener(DeviceClientListener listener);

	void start(Context context);

	void stop();

	void search();
}

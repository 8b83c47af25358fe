/*
 * Defines the discovery server: given a listener and this device's info, start begins answering
 * searches until stop.
 */
package com.belravex.device;

import android.content.Context;

/**
 * Answers SSDP searches on the LAN with this device's alive message.
 */
public interface DeviceServerApi {
	void setListener(DeviceServerListener listener);

	void start(Context context, DeviceInfo info);

	void stop();
}

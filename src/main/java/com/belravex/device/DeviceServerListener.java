/*
 * Two callbacks, found and lost, each receiving one message the server got.
 */
package com.belravex.device;

/**
 * Hears of the searches DeviceServer answers; each message is the raw text received.
 */
public interface DeviceServerListener {
	void onDeviceFound(String message);

	void onDeviceLost(String message);
}

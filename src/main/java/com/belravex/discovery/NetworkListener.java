/*
 * A single callback that reports network type changes.
 */
package com.belravex.discovery;

/**
 * Told by NetworkChangeReceiver when the network type changes: -1 none, 0 mobile, 1 Wi-Fi.
 */
public interface NetworkListener {
	void onNetworkTypeChanged(int type);
}

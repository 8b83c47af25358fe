/*
 * Callbacks that DeviceDiscovery invokes from its worker threads when devices appear or disappear.
 */
package com.belravex.discovery;

public interface DeviceListener {	
	public void	onDeviceAdded(DeviceInfo info);  
	public void	onDeviceRemoved(DeviceInfo info);
}

/*
 * Receives online and offline events that DeviceManager raises from ping results, through the
 * single slot or the listener list.
 */
package com.quadarix.moredevice.listener;

import com.quadarix.moredevice.bean.DeviceItem;

public interface DeviceListener {
    /**
     * 设备添加，可以认为是上线
     *
     * @param device
     */
    void onDeviceAdded(DeviceItem device);

    /**
     * 设备移除，可以认为是下线
     *
     * @param device
     */
    void onDeviceRemoved(DeviceItem device);
}

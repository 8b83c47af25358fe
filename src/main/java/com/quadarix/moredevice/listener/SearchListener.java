package com.quadarix.moredevice.listener;

import com.quadarix.moredevice.bean.DeviceItem;

import java.util.List;

/**
 * 搜索监听
 */
public interface SearchListener {
    /**
     * 搜索开始
     */
    void onSearchStarted();

    /**
     * 搜索到设备时回调
     *
     * @param device
     */
    void onDeviceFound(DeviceItem device);

    /**
     * 跟新设备
     *
     * @param devices
     */
    void onDeviceListUpdated(List<DeviceItem> devices);

    /**
     * 搜索结束时回调
     */
    void onSearchStopped();
}

/*
 * Fans device and search events out to two kinds of observers. The notify methods feed a single
 * replaceable DeviceListener slot and a SearchListener slot, and the dispatch methods feed a list
 * of DeviceListeners. DeviceManager decides which path an event takes, so one device change can
 * reach both. The list methods and setDeviceListener hold this object's lock, while the
 * single-slot fields are read and written without it.
 */
package com.quadarix.moredevice.dispatcher;

import com.quadarix.moredevice.listener.DeviceListener;
import com.quadarix.moredevice.listener.SearchListener;
import com.quadarix.moredevice.bean.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * DeviceItem listener dispatcher
 */
public class ListenerDispatcher {
    private SearchListener searchListener;
    private DeviceListener deviceListener;
    /**
     * Holds distinct listeners, compared by equals. Dispatch walks the list while holding the
     * lock, so a callback that adds or removes a listener during dispatch ends the loop with
     * ConcurrentModificationException.
     */
    private List<DeviceListener> listeners = new ArrayList<>();

    public synchronized void setDeviceListener(DeviceListener listener) {
        deviceListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void clearDeviceListener() {
        deviceListener = null;
    }

    public void clearSearchListener() {
        searchListener = null;
    }

    public synchronized void addListener(DeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DeviceListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }

    public synchronized void dispatchDeviceAdded(DeviceItem device) {
        for (DeviceListener listener : listeners) {
            listener.onDeviceAdded(device);
        }

    }

    public synchronized void dispatchDeviceRemoved(DeviceItem device) {
        for (DeviceListener listener : listeners) {
            listener.onDeviceRemoved(device);
        }
    }

    /**
     * 通知设备下线
     *
     * @param device
     */
    public void notifyDeviceLost(DeviceItem device) {
        // Does nothing when no device listener is set; the listeners registered through
        // addListener are not told here.
        if (deviceListener != null) deviceListener.onDeviceRemoved(device);
    }

    /**
     * ping成功之后，设备上线
     *
     * @param device
     */
    public void notifyDeviceFound(DeviceItem device) {
        if (deviceListener != null) deviceListener.onDeviceAdded(device);
    }

    /**
     * 通知开始搜索
     */
    public void notifySearchStarted() {
        if (searchListener != null) searchListener.onSearchStarted();
    }

    /**
     * 通知搜索到一个设备
     */
    public void notifySearchDevice(DeviceItem device) {
        if (searchListener != null) searchListener.onDeviceFound(device);
    }

    /**
     * 通知搜索到设备列表
     */
    public void notifyDeviceList(List<DeviceItem> devices) {
        // Passes the caller's list itself; from DeviceManager this is its live synchronized list.
        if (searchListener != null) searchListener.onDeviceListUpdated(devices);
    }

    /**
     * 通知搜索结束
     */
    public void notifySearchEnded() {
        if (searchListener != null) searchListener.onSearchStopped();
    }

}

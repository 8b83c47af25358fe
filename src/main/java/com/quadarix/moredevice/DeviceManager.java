/*
 * Keeps the list of known devices and the listener registry, and connects both to a PingHandler
 * that drives them. The handler is built with this manager and calls back into markDeviceFound,
 * markDeviceOnline, markDeviceOffline, addDevice, removeDevice and the search notifications from
 * its own Looper thread. Each list change goes through addDeviceEntry or removeDeviceEntry before
 * the matching dispatcher notification, so listeners that read getDevices already see the new
 * state. Callers start a connection with connect, which begins the ping loop. They read its state
 * through isConnected and getConnectedDevice, which ask the handler.
 */
package com.quadarix.moredevice;

import android.content.Context;
import android.util.Log;

import com.quadarix.moredevice.ping.PingHandler;
import com.quadarix.moredevice.listener.DeviceListener;
import com.quadarix.moredevice.listener.SearchListener;
import com.quadarix.moredevice.bean.DeviceItem;
import com.quadarix.moredevice.dispatcher.ListenerDispatcher;
import com.quadarix.moredevice.search.MulticastSearcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备管理类
 */
public class DeviceManager {
    private static final String TAG = DeviceManager.class.getSimpleName();

    private MulticastSearcher searcher;
    /**
     * Wrapped as synchronized because the handler thread writes it while callers read it.
     * getDevices hands out this same list, so code iterating it must hold a synchronized block on
     * it. Entries are matched by DeviceItem.equals, which compares only ip and name.
     */
    private List<DeviceItem> devices = Collections.synchronizedList(new ArrayList<DeviceItem>());

    // listener
    private ListenerDispatcher dispatcher = new ListenerDispatcher();
    /**
     * Created during field initialisation, so the Handler binds to the Looper of the thread that
     * constructs this manager. Constructing on a thread without a Looper makes the Handler
     * constructor throw.
     */
    private PingHandler pingHandler = new PingHandler(this);

    public DeviceManager(Context context) {
        // The searcher is given the same handler that runs the ping and search messages.
        searcher = new MulticastSearcher(context, pingHandler);
    }

    /**
     * 清空所有设备并重新开始搜索
     */
    public void clearDevices() {
        // The list is emptied without any listener callback, and then the searcher's startSearch
        // is called.
        devices.clear();
        searcher.startSearch();
    }

    /**
     * 继续搜索
     */
    public void startSearch() {
        // This calls the searcher's stopSearch. PingHandler.onSearchEnd calls it just before this
        // class's stopSearch publishes the list.
        searcher.stopSearch();
    }

    /**
     * 添加搜索到的设备
     *
     * @param item
     */
    private void addDeviceEntry(DeviceItem item) {
        // An equal entry is taken out before appending, so a rediscovered device replaces the old
        // object and moves to the end. For example, [A, B] plus a new A with another accessUrl
        // gives [B, A'].
        if (devices.contains(item)) {
            devices.remove(item);
        }
        devices.add(item);
    }

    /**
     * 删除设备
     *
     * @param item
     */
    private void removeDeviceEntry(DeviceItem item) {
        // Only the first equal entry is removed; unknown items are ignored.
        if (devices.contains(item)) {
            devices.remove(item);
        }
    }

    /**
     * 获取设备
     *
     * @return
     */
    public List<DeviceItem> getDevices() {
        // Returns the live synchronized list, not a copy, so later adds and removes show through
        // it.
        return devices;
    }

    /**
     * 清空所有设备
     */
    public void clearAllDevices() {
        devices.clear();
        // No onDeviceListUpdated is sent here; only onSearchStopped, after the list is already
        // empty.
        dispatcher.notifySearchEnded();

        Log.i(TAG, " ========= clearAllDevices... ========= device size: " + devices.size());
    }

    /**
     * 连接设备，开始ping检测
     *
     * @param device
     */
    public void connect(DeviceItem device, DeviceListener listener) {
        connectInternal(device, listener);
    }

    public void connect(DeviceItem device) {
        connectInternal(device, null);
    }

    private void connectInternal(DeviceItem device, DeviceListener listener) {
        // A non-null listener replaces the dispatcher's single device-listener slot, not the
        // listener list. A null listener keeps the current one.
        if (listener != null) {
            setDeviceListener(listener);
        }

        // 开始ping
        pingHandler.startPinging(device);
    }

    /**
     * 停止ping检测，断开连接
     */
    public void failPing() {
        // Posts MSG_PING_FAIL instead of acting directly, so the offline handling runs on the
        // handler thread in order with pending ping results.
        pingHandler.sendEmptyMessage(PingHandler.MSG_PING_FAIL);
    }

    /**
     * 获取已连接的设备
     *
     * @return 已连接的设备，未连接时为null
     */
    public DeviceItem getConnectedDevice() {
        // Returns null whenever the handler's connected flag is false, that is, before the first
        // successful ping and after any failure.
        return pingHandler.getDevice();
    }

    /**
     * 获取连接状态
     *
     * @return true 已连接 false 未连接
     */
    public boolean isConnected() {
        return pingHandler.isConnected();
    }

    /**
     * 搜索监听
     *
     * @param listener
     */
    public void setSearchListener(SearchListener listener) {
        dispatcher.setSearchListener(listener);
    }

    /**
     * 添加监听器
     *
     * @param listener
     */
    public void addDeviceListener(DeviceListener listener) {
        // Adds to the list that addDevice and removeDevice notify; a listener equal to one already
        // there is not added twice.
        dispatcher.addListener(listener);
    }

    public void removeDeviceListener(DeviceListener listener) {
        dispatcher.removeListener(listener);
    }

    /**
     * 设置设备监听,会先清除之前的，只保留一个
     *
     * @param listener
     */
    public void setDeviceListener(DeviceListener listener) {
        // This slot receives only the callbacks raised by markDeviceOnline and markDeviceOffline.
        dispatcher.setDeviceListener(listener);
    }

    /**
     * 清除监听器
     */
    public void clearListeners() {
        dispatcher.clearListeners();
    }

    /**
     * 添加设备到devices
     *
     * @param item
     */
    public void addDevice(DeviceItem item) {
        // The entry is updated before dispatching, so listeners reading getDevices already see it.
        addDeviceEntry(item);

        // 通知设备添加
        dispatcher.dispatchDeviceAdded(item);
    }

    /**
     * 从devices中删除设备
     *
     * @param item
     */
    public void removeDevice(DeviceItem item) {
        removeDeviceEntry(item);

        // 通知设备移除
        dispatcher.dispatchDeviceRemoved(item);
    }

    /**
     * 清除设备添加、移除监听
     */
    public void clearDeviceListener() {
        dispatcher.clearDeviceListener();
    }

    /**
     * 清除搜索监听
     */
    public void clearSearchListener() {
        dispatcher.clearSearchListener();
    }

    /**
     * ping失败之后，设备下线
     *
     * @param item
     */
    public void markDeviceOffline(DeviceItem item) {
        // 更新devices
        removeDeviceEntry(item);

        // 设备下线
        dispatcher.notifyDeviceLost(item);
    }

    /**
     * ping成功之后，设备上线
     *
     * @param item
     */
    public void markDeviceOnline(DeviceItem item) {
        // 更新devices
        addDeviceEntry(item);

        // 设备上线
        dispatcher.notifyDeviceFound(item);
    }

    /**
     * 搜索开始
     */
    public void notifySearchStarted() {
        dispatcher.notifySearchStarted();
    }

    /**
     * 每搜索一台设备的时候
     *
     * @param item
     */
    public void markDeviceFound(DeviceItem item) {
        // 更新devices
        addDeviceEntry(item);

        // 将每次搜索到的设备发送给listener
        dispatcher.notifySearchDevice(item);
    }

    /**
     * 搜索结束
     */
    public void stopSearch() {
        // Nothing is stopped here. The whole live list goes to the search listener through
        // onDeviceListUpdated, and then its size is logged.
        dispatcher.notifyDeviceList(devices);

        Log.i(TAG, " ========= stop search... ========= device size: " + devices.size());
    }

}

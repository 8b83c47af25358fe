/*
 * Runs on a Handler's Looper and serialises two jobs: search-progress messages forwarded to
 * DeviceManager, and a loop that pings one device over HTTP. startPinging stores the device and
 * posts MSG_PING, and ping then enqueues an OkHttp call. That call's callbacks run off the handler
 * thread and only post MSG_PING_OK or MSG_PING_FAIL back. The first success after startPinging
 * marks the device online, and every success while connected schedules the next ping three seconds
 * later. A failure clears the connected flag, cancels queued pings and marks the device offline.
 */
package com.quadarix.moredevice.ping;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quadarix.moredevice.DeviceManager;
import com.quadarix.moredevice.bean.DeviceItem;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PingHandler extends Handler {
    private static final String TAG = PingHandler.class.getSimpleName();
    private static final int PING_TIMEOUT_MS = 10 * 1000;
    private static final int PING_INTERVAL_MS = 3 * 1000;
    private static final String PING_PATH = "ping";
    private static final String OK_RESPONSE = "ok";

    /**
     * Codes 101 to 103 carry search progress; MSG_ADD_DEVICE expects a DeviceItem in msg.obj.
     */
    public static final int MSG_START_SEARCH = 101;
    public static final int MSG_ADD_DEVICE = 102;
    public static final int MSG_END_SEARCH = 103;

    public static final int MSG_PING = 104;// ping设备
    public static final int MSG_PING_OK = 105;// ping设备ok
    public static final int MSG_PING_FAIL = 106;// ping设备fail

    private DeviceManager deviceManager; // 管理设备的类
    private OkHttpClient httpClient;
    private DeviceItem device;
    private boolean connected = false;
    /**
     * Set by startPinging and consumed by the next successful ping, which turns it into a one-time
     * online announcement.
     */
    private boolean pingPending = false;
    /**
     * Suppresses repeated search-started notifications until onSearchEnd resets it.
     */
    private boolean searching = false;

    public PingHandler(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
        // Only the write and connect timeouts are set; the read timeout stays at OkHttp's default.
        this.httpClient = new OkHttpClient.Builder()
                .writeTimeout(1L, TimeUnit.SECONDS) // ping超时时间
                .connectTimeout(3L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 开始ping检测连接状态
     *
     * @param device 要检测的设备
     */
    public void startPinging(final DeviceItem device) {
        pingPending = true;
        this.device = device;
        // When already connected, the running loop is left alone: the next scheduled MSG_PING
        // pings the new device, and its success announces it online. Otherwise queued pings are
        // dropped first, so only one request starts.
        if (!connected) {
            removeMessages(MSG_PING);
            sendEmptyMessage(MSG_PING);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public DeviceItem getDevice() {
        return connected ? device : null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_SEARCH:
                onSearchStart();
                break;
            case MSG_ADD_DEVICE:
                onDeviceFound(msg.obj);
                break;
            case MSG_END_SEARCH:
                onSearchEnd();
                break;
            // Unknown codes do nothing; where the default sits among the cases does not change
            // matching.
            default:

                break;
            case MSG_PING:
                ping();
                break;

            case MSG_PING_OK:
                onPingOk();
                break;
            case MSG_PING_FAIL:
                onPingFail();
                break;
        }
    }

    private void onSearchStart() {
        // 只通知一次
        if (!searching) {
            searching = true;
            deviceManager.notifySearchStarted();
        }
    }

    private void onDeviceFound(Object obj) {
        if (obj instanceof DeviceItem) {
            DeviceItem item = (DeviceItem) obj;
            // Payloads that are not a DeviceItem, including null, are ignored.
            deviceManager.markDeviceFound(item);
        }
    }

    /**
     * 设备搜索结束，更新设备的列表
     */
    private void onSearchEnd() {
        // DeviceManager.startSearch forwards to the searcher's stopSearch before the list is
        // published.
        deviceManager.startSearch();
        // 通知最新的设备列表
        deviceManager.stopSearch();
        // Reset after publishing so the next MSG_START_SEARCH announces a new round.
        searching = false;
        Log.i(TAG, " ====== search device end !!! ======  device size:" + deviceManager.getDevices().size());
    }

    /**
     * 检测是否连接
     */
    private void ping() {
        // Nothing is sent while no device is set.
        if (device != null) {
            httpClient.newCall(new Request.Builder().url(device.getAccessUrl() + PING_PATH).build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // Network errors and timeouts post a failure rather than changing state on the
                    // OkHttp thread.
                    sendEmptyMessage(MSG_PING_FAIL);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        String res;
                        try {
                            res = response.body().string();
                        } catch (IOException e) {
                            // A body that cannot be read is counted as a failed ping.
                            onFailure(call, e);
                            return;
                        }
                        // Success is a substring match: any body containing ok passes, and
                        // anything else is logged and counted as a failure.
                        if (res.contains(OK_RESPONSE)) {
                            sendEmptyMessage(MSG_PING_OK);
                        } else {
                            Log.e(TAG, response.toString());
                            sendEmptyMessage(MSG_PING_FAIL);
                        }
                        response.body().close();
                    } else {
                        // A missing body is handled like a network failure.
                        onFailure(call, new IOException("Response body null"));
                    }
                }
            });
        }
    }

    /**
     * ping检测，正常情况
     */
    private void onPingOk() {
        if (device != null) {
            // pingPending separates the first success after startPinging from the periodic ones,
            // so the online and added callbacks fire once per connect. Both calls put the device
            // in the list, and the second replaces the equal entry. markDeviceOnline notifies the
            // single listener and addDevice notifies the listener list.
            if (pingPending) {
                pingPending = false;
                connected = true;

                // 设备上线
                deviceManager.markDeviceOnline(device);
                // 添加设备到监听
                deviceManager.addDevice(device);
            }

            // 循环ping检测
            if (connected) {
                // Each success queues the next ping 3000 ms later. A success that arrives with
                // neither pingPending nor connected set reschedules nothing, so the loop stays
                // stopped.
                sendEmptyMessageDelayed(MSG_PING, PING_INTERVAL_MS);
            }
            Log.i(TAG, "pingOk: connect success..." + device.getAccessUrl() + " ,device name:" + device.getName());
        }
    }

    /**
     * ping检测，失败情况，把设备从通知列表中移除，且更新设备为下线状态，更新devices数据
     */
    private void onPingFail() {
        if (device != null) {
            // Clearing the flag and removing queued MSG_PING ends the loop. The device itself is
            // kept, so getDevice returns null but every later failure message repeats the offline
            // and removed callbacks.
            connected = false;
            removeMessages(MSG_PING);
            if (device != null) {
                // 设备下线
                deviceManager.markDeviceOffline(device);
                // 移除设备到监听
                deviceManager.removeDevice(device);
                Log.i(TAG, "pingStop: connect fail..." + device.getAccessUrl() + " ,device name:" + device.getName());
            } else {
                Log.i(TAG, "pingStop: connect fail...mDeviceItem is null !!!");
            }
        }
    }
}

/*
 * Searches the local network for devices by sending one multicast search message again and again
 * and passing each reply to a PingHandler. startSearch acquires a multicast lock, opens an
 * SsdpClient, runs ReceiveTask on a one-thread executor and posts SendTask to a dedicated
 * high-priority HandlerThread. Both tasks share the running flag, udpSocket and sendCount. The
 * handler gets 101 when a search starts, 102 with a DeviceItem for each reply and 103 when a round
 * of sends ends. stopSearch clears running and drops the socket, which ends both tasks.
 */
package com.quadarix.moredevice.search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.quadarix.moredevice.bean.DeviceItem;
import com.quadarix.moredevice.ping.PingHandler;
import com.quadarix.moredevice.ssdp.SsdpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 组播搜索设备
 * 1、发送搜索指令
 * 2、接收返回的数据
 */
public class MulticastSearcher {

	private static final String TAG = MulticastSearcher.class.getSimpleName();

	private static final String LOCK_TAG = "multiCast_acme";

	/**
	 * 前端向局域网发送的搜索指令
	 */
	private static final String SEARCH_MESSAGE = "{\"Do\":\"M-SEARCH * HTTP/1.1\"}";

	private ConnectivityManager connectivityManager;

	/**
	 * 用于传递搜索开始、搜索结束以及搜索到的设备
	 */
	private PingHandler handler;

	/**
	 * UDP Socket通信类
	 */
	private SsdpClient udpSocket;

	private ExecutorService executor;

	/**
	 * 多播锁
	 */
	private WifiManager.MulticastLock multicastLock;

	private SendTask sendTask;
	private ReceiveTask receiveTask;
	private Handler sendHandler;

	private boolean running;
	private int sendCount;

	public MulticastSearcher(Context context, PingHandler handler) {
		WifiManager wm =  (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Created once here. startSearch acquires it only when it opens a new socket, and
		// stopSearch releases it only when it closes one, so acquire and release stay paired.
		multicastLock = wm.createMulticastLock(LOCK_TAG);

		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		this.handler = handler;

		sendTask = new SendTask();
		receiveTask = new ReceiveTask();

		HandlerThread t = new HandlerThread("more_device_send_thread");
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		sendHandler = new Handler(t.getLooper());

		// This pool has one thread, so a ReceiveTask submitted while an earlier one is still
		// looping waits in the queue until that one ends.
		executor = Executors.newFixedThreadPool(1);
	}

	public boolean isWifiConnected() {
		boolean connected = false;
		if(connectivityManager != null) {
			NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifiState = null;
			if(wifi != null) {
				wifiState = wifi.getState();
			}
			// Only a CONNECTED Wi-Fi network counts; a missing ConnectivityManager or NetworkInfo
			// gives false.
			if(wifiState != null && wifiState == NetworkInfo.State.CONNECTED){
				connected = true;
			}
		}
		return connected;
	}

	public void startSearch() {
		if(running || !isWifiConnected()) {
			return;
		}
		running = true;
		if(udpSocket == null) {
			udpSocket = new SsdpClient();
			multicastLock.acquire();
		}
		executor.execute(receiveTask);
		// Removing any queued SendTask before posting keeps a single send chain, and resetting
		// sendCount gives the new chain a full round.
		sendHandler.removeCallbacks(sendTask);
		sendCount = 0;
		sendHandler.post(sendTask);
		handler.sendEmptyMessage(101);
	}

	public void stopSearch() {
		if (udpSocket != null) {
            running = false;
            udpSocket.close();
            udpSocket = null;
			multicastLock.release();
			sendHandler.removeCallbacks(sendTask);
		}
	}

	/**
	 * 接收返回的设备信息
	 */
	private class ReceiveTask implements Runnable {

		@Override
		public void run() {
			Log.i(TAG, "===  ReceiveTask start ===");
			while (running) {
                if (udpSocket == null) {
                    continue;
                }
                DeviceItem obj = null;
                try {
                    // A receive error is only logged and the loop goes on; a null result is
                    // skipped.
                    obj = udpSocket.receive();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (obj != null)
                    dispatchDevice(obj);
            }
			Log.i(TAG, "===  ReceiveTask end ===");
		}

		private void dispatchDevice(DeviceItem obj) {
			if (obj != null) {
				Message msg = handler.obtainMessage();
				msg.what = 102;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 每秒发送一次搜索指令
	 */
    private class SendTask implements Runnable {

		@Override
		public void run() {
            if (udpSocket != null) {
				Log.i(TAG, "===  SendTask send ===");
                udpSocket.send(SEARCH_MESSAGE);
				// Because of the post-increment, runs that see 0 through 9 reschedule and the run
				// that sees 10 does not. One round therefore sends 11 messages one second apart,
				// from 0 s to 10 s, then resets the count and sends 103.
				if(sendCount++ < 10) {
					sendHandler.postDelayed(this, 1000);
				} else {
					sendCount = 0;
					handler.sendEmptyMessage(103);
				}
            }
		}

	}
}

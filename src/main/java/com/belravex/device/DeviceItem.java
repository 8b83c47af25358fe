/*
 * Tracks one discovered device and checks whether it still answers at its access url, reporting
 * the result to the client's handler. A live device schedules its own next check after the alive
 * timeout; a dead one is reported for removal at once.
 */
package com.belravex.device;

import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;

 public class DeviceItem{

	 DeviceInfo info;
	
	private final String tag = "DeviceItem";

	 final static int MSG_CHECK_DELAY = 3;
	 final static int MSG_CHECK_ALIVE = 3;

	 DeviceItem(DeviceInfo info){
		this.info = info;
	 }

	 public DeviceInfo getInfo() {
		return info;
	 }

	 public void checkDevice(DeviceClient.ClientHandler handler){
		boolean isAlive = false;
		//最多验证2次，只要有一次返回，则判定为存活
		for (int i = 0; i < 2; i++) {
			isAlive = isReachable();
			if(isAlive) break;
		}

		 Message m = handler.obtainMessage();
			// The name followed by the access url identifies this device in both the recheck and
			// the removal message.
			m.obj = info.getName() + info.getAccessUrl();
			if(isAlive){
				m.what = DeviceClient.MSG_CHECK_DEVICE;
				// The alive timeout is in seconds; for example, 30 schedules the next check 30000
				// ms later.
				handler.sendMessageDelayed(m, DeviceClient.getAliveTimeout() * 1000); //启动另一个触发
			}else{
				m.what = DeviceClient.MSG_REMOVE_DEVICE;
				handler.sendMessage(m);
			}
	 }

	 private boolean isReachable() {
		boolean reachable = false;
	    try {
			URL url = new URL(info.getAccessUrl());
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
			// Connect and read timeouts of 3 s each bound every attempt, so a dead device takes
			// roughly 12 s at most over the two attempts.
			urlConn.setConnectTimeout(3000);
			urlConn.setReadTimeout(3000);
			urlConn.connect();
			//404提示的是设备在线 客户端有监听;如果设备不在线或者是服务监听抛出
			reachable = (urlConn.getResponseCode() == 404);
		} catch (Exception e) {
			// Any failure, including a timeout or a malformed url, counts as unreachable.
			reachable = false;
		}

	    return reachable;
	 }
 }

/*
 * Announces this device on the multicast group and answers discovery. start builds the alive and
 * byebye messages, opens the socket and runs run() on a thread. That thread answers every search
 * message with SEND_COUNT alive messages and passes the raw search text to the listener through
 * ServerHandler on a separate HandlerThread. stop must follow a successful start, since it
 * releases the multicast lock that start acquires.
 */
package com.belravex.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.belravex.ssdp.SsdpAliveMessage;
import com.belravex.ssdp.SsdpByebyeMessage;
import com.belravex.ssdp.SsdpSearchMessage;
import com.belravex.ssdp.SsdpSocket;

import java.io.IOException;

public class DeviceServer implements DeviceServerApi,Runnable{
	
	private final String logTag = "DeviceServerImp";

	/**
	 * 发送次数
	 */
	final static int SEND_COUNT = 2;

	Thread thread;
	
	HandlerThread handlerThread = null;
	ServerHandler handler = null;
	DeviceServerListener listener = null;

	private WifiManager.MulticastLock multicastLock;
	
	volatile boolean running = false;
	
	Context context = null;
	
	SsdpAliveMessage aliveMessage = null;
	SsdpByebyeMessage byebyeMessage = null;

	private final int MSG_FOUND = 1;
	private final int MSG_LOST = 2;

	SsdpSocket ssdpSocket = null;

	public DeviceServer(){
		handlerThread = new HandlerThread(logTag);
		handlerThread.start();
		handler = new ServerHandler(handlerThread.getLooper());
	}

	@Override
	public void setListener(DeviceServerListener listener) {
		this.listener = listener;
	}

	@Override
	public void start(Context context, DeviceInfo info) {
		this.context = context;
		
		aliveMessage = new SsdpAliveMessage(info.getName(), info.getIp(), info.getAccessUrl());
		byebyeMessage = new SsdpByebyeMessage();
		
		acquireMulticastLock(this.context);
		// If the socket cannot be opened, running is reset and no thread starts, so run never
		// touches the null socket.
		try {
			running = true;
			ssdpSocket = new SsdpSocket();
			thread = new Thread(this);
			thread.start();
		} catch (Exception e) {
			running = false;
			e.printStackTrace();
		}
	}

	@Override
	public void stop() {
		// The socket is closed only after the byebye thread has sent its two messages, 100 ms
		// apart, so about 200 ms pass before the blocked receive fails. join waits for that, and
		// run sees running false and exits.
		running = false;

		if (ssdpSocket != null) {
			new Thread(new Runnable() {  //启动了一个线程去干 ： 发送下线数据并关闭socket
				@Override
				public void run() {
					sendByebyeMessages();
					ssdpSocket.close();
				}
			}).start();
		}

		try {
			if (thread != null) {
				thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		multicastLock.release();
	}
	
	private void acquireMulticastLock(Context context) {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		multicastLock =wifiManager.createMulticastLock("multicast.test");
		multicastLock.acquire();
	}

	@Override
	public void run() {
		while (running) {
			try {
				
					// Blocks until a packet arrives; anything that is not a search message gets no
					// reply.
					String msg = ssdpSocket.receiveString();   //接受数据，解析成string
					if (msg != null && SsdpSearchMessage.isSearchMessage(msg)) {   //如果是搜素消息
						//将	msg作为参数，发送线程消息到handler
						postEvent(MSG_FOUND, msg);
						//回复存活消息
						sendAliveMessages();
					}
			} catch (IOException e) {
				if (running) {
					e.printStackTrace();
				}
			}
		}
	}

	private void sendAliveMessages(){
		// Replies are sent back to back with no pause; a failed send is printed and the next one
		// is still tried.
		for (int i = 0; i < SEND_COUNT; i++) {
			try {
				ssdpSocket.send(aliveMessage.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void sendByebyeMessages(){
		for (int i = 0; i < SEND_COUNT; i++) {
			try {
				ssdpSocket.send(byebyeMessage.toString());
				Thread.sleep(100);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Listener callbacks run on the handler thread, not the socket thread, so a slow listener
	 * cannot delay replies.
	 */
	private void postEvent(int which, String msg) {   
		Message m = handler.obtainMessage();    //获取到handler里的消息
		m.what = which;
		m.obj = msg;
		handler.sendMessage(m);            //将	msg作为参数，发送到handler
	}
	
	private class ServerHandler extends Handler {
		public ServerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// With no listener set, events are dropped.
			if (listener != null) {
				if (msg.what == MSG_FOUND) {
					listener.onDeviceFound((String)msg.obj);
				}else if(msg.what == MSG_LOST){
					listener.onDeviceLost((String)msg.obj);
				}
			}
		}
	}
}

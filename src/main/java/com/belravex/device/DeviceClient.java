/*
 * Finds devices on the local network by multicast and keeps a map of the live ones. start takes a
 * Wi-Fi multicast lock, opens an SsdpSocket and runs run() on a listener thread. That thread turns
 * each JSON alive announcement into a DeviceInfo and posts it to ClientHandler, which runs on its
 * own HandlerThread. The handler records new devices, schedules delayed liveness checks on the
 * pool, handles removals, and keeps a periodic search going. start must run before search or stop,
 * because both use the socket and stop releases the lock.
 */
package com.belravex.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belravex.ssdp.SsdpAliveMessage;
import com.belravex.ssdp.SsdpSearchMessage;
import com.belravex.ssdp.SsdpSocket;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DeviceClient implements DeviceClientApi, Runnable {
	
	/**
	 * 定义所有自己使用的消息
	 */
	final static int MSG_PROBE = 0x01;
		
	public final static int MSG_ADD_DEVICE = 0x01;
	public final static int MSG_REMOVE_DEVICE = 0x02;
	public final static int MSG_CHECK_DEVICE = 0x03;
	public final static int MSG_SEARCH = 0x04;

	/**
	 * Seconds, shared by every DeviceClient because they are static; the handler multiplies them
	 * by 1000, so the default 10 becomes a 10000 ms check delay.
	 */
	static long aliveTimeout = 10;
	static long searchInterval = 5;
	public final static long DEFAULT_ALIVE_TIMEOUT = 10; // s
	public final static long DEFAULT_SEARCH_INTERVAL = 5;  // s
	
	/**
	 * 线程池
	 */
	ExecutorService threadPool;

	private final String logTag = "DeviceClientImp";
	private WifiManager.MulticastLock multicastLock;
	
	
	/**
	 * 收集来的设备信息
	 */
	HashMap<String, DeviceItem> devices = new HashMap<String, DeviceItem>();

	/**
	 * 标记 UPNPClient 是否处于 监听 运行 状态
	 */
	volatile boolean running = false;
	/**
	 * 获取 监听 线程
	 */
	Thread listenerThread;
 	
	Context context = null;
	
	SsdpSearchMessage searchMessage = null;
	
	SsdpSocket ssdpSocket = null;
	
	HandlerThread handlerThread = null;
	ClientHandler handler = null;

	/**
	 * 外部响应事件
	 */
	DeviceClientApi.DeviceClientListener listener = null;


	public DeviceClient(){
		searchMessage = new SsdpSearchMessage();
		handlerThread = new HandlerThread(logTag);
		handlerThread.start();
		handler = new ClientHandler(handlerThread.getLooper());
	}

	public static long getAliveTimeout() {
		return aliveTimeout;
	}

	/**
	 * 设置超时时间（单位：s）
	 * @param aliveTimeout
	 */
	public void setAliveTimeout(long aliveTimeout) {
		// This is an instance method, yet it writes the static field, so it changes the value for
		// all instances; only checks scheduled afterwards use it.
		DeviceClient.aliveTimeout = aliveTimeout;
	}

	public static long getSearchInterval() {
		return searchInterval;
	}

	/**
	 * 设置搜索间隔时间 （单位：s）
	 * @param searchInterval 
	 */
	public void setSearchInterval(long searchInterval) {
		DeviceClient.searchInterval = searchInterval;
	}
	
	@Override
	public void setTimeouts(long searchInterval, long aliveTimeout) {
		this.setAliveTimeout(aliveTimeout);
		this.setSearchInterval(searchInterval);
	}

	@Override
	public void setListener(DeviceClientApi.DeviceClientListener listener) {
		this.listener = listener;
	}



	@Override
	public void start(Context context) {   //初始化了线程池，multicastLock，ssdpSocket，线程
		this.context = context;
		
		acquireMulticastLock(this.context);

		// Threads are named from the factory's own hashCode, so every pool thread gets the same
		// name; the pool keeps device checks off the handler thread.
		threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				return new Thread(runnable, logTag + "_Pool_" + this.hashCode());
			}
		});
		
		// running is set before the thread starts so run's loop does not exit at once; if opening
		// the socket throws, the error is only printed and no listener thread runs.
		try {
			running = true;
			ssdpSocket = new SsdpSocket();
			listenerThread = new Thread(this);
			listenerThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	
	@Override
	public void stop() {
		// Pending checks and the search loop are dropped first. running is cleared before the
		// socket closes, so the IOException that wakes receiveString is treated as a stop and run
		// ends; join then waits for that.
		handler.removeMessages(MSG_CHECK_DEVICE);  //客户端停止监听时，会移除handler里的检查和搜索消息
		handler.removeMessages(MSG_SEARCH);
		running = false;
		if(ssdpSocket!=null){
			ssdpSocket.close();
		}

		try {
			if (listenerThread != null) {
				listenerThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		multicastLock.release();
	}

	private void restart() {
		stop();
		
		// A fresh HandlerThread and handler are created before start, so messages posted from now
		// on go to the new looper; the devices map is kept.
		handlerThread = new HandlerThread(logTag);
		handlerThread.start();
		handler = new ClientHandler(handlerThread.getLooper());
		
		start(context);
	}
	
	/**
	 * 外部调用开始搜索设备
	 */
	@Override
	public void search() {
		Log.i(logTag, "search start ========");
		// With no known devices the socket and threads are rebuilt; otherwise every cached device
		// is reported to the listener again through onDeviceAdded.
		if(devices.size() ==0){ //If the device list is empty
			restart();			
		}else{
			for(String key : devices.keySet()){  //输出遍历结果
				if(listener!=null){
					listener.onDeviceAdded(devices.get(key).getInfo());
				}
			}
		}
		handler.sendEmptyMessage(MSG_SEARCH); //handler里添加搜索消息
		Log.i(logTag, "search end ===========");
	}
	
	private void acquireMulticastLock(Context context) {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		multicastLock =wifiManager.createMulticastLock("multicast.test");
		multicastLock.acquire();
	}
	
	/**
	 * 循环监听设备上线，不停的接收数据
	 */
	@Override
	public void run() {
		Log.i(logTag, "run----------------------------------------------------");
		while (running) {
			try {
				if (ssdpSocket != null) {
					// Blocks until a datagram arrives; text that is not an alive message, or that
					// fromJson cannot parse, is dropped silently.
					String msg = ssdpSocket.receiveString();  //receive实际上是执行socket.receive(packet)并阻塞
					if (SsdpAliveMessage.isAliveMessage(msg)) {  //遇到过滤到的数据
						DeviceInfo info = DeviceInfo.fromJson(msg);
						if (info != null) {
							Message m = handler.obtainMessage();
							m.what = MSG_ADD_DEVICE;
							m.obj = info;
							handler.sendMessage(m);
						}
					}
				}
			} catch (IOException e) {
				// Only closing the socket wakes this blocked receive; with running false the loop
				// ends, while errors during normal listening are printed and listening goes on.
				if(!running){  					 // 停止时会变成关闭 会抛出io异常（本来没有数据 阻塞在那里）必须要走面socket的close方法让这里的异常跳出。
					Log.i(logTag, "====> IOException by stop");
					continue;
				}
				e.printStackTrace();
				
			}
		}
		Log.i(logTag, "end while----------------------------------------------------");
	}

	public class ClientHandler extends Handler{

		public ClientHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADD_DEVICE:
				final DeviceInfo info = (DeviceInfo)msg.obj;
				final String key = info.getName() + info.getAccessUrl();   //key为设备名称+设备Url
				if(info != null && !devices.containsKey(key)) {
					final DeviceItem item = new DeviceItem(info);
					devices.put(key, item);
					if(listener!=null){
						listener.onDeviceAdded(info);
					}
					//aliveTimeout 秒后检查设备：仍然存活则状态不变；
					//已经失效则发送MSG_REMOVE_DEVICE,并移除该设备
					Message m = handler.obtainMessage();
					m.what = MSG_CHECK_DEVICE;
					m.obj = key;
					handler.sendMessageDelayed(m, 1000 * aliveTimeout);
				}
				
				break;
			case MSG_REMOVE_DEVICE:
				String key1 = (String)msg.obj;
				if(key1!=null){
					DeviceItem item = devices.get(key1);
					if(item != null){
						devices.remove(key1);
						if(listener!=null){
							listener.onDeviceRemoved(item.getInfo());
						}
					}
				}
				break;
			case MSG_CHECK_DEVICE:   //检查设备是否存活
				String key2 = (String)msg.obj;
				if(key2!=null){
					final DeviceItem item = devices.get(key2);
					if(item != null){
						// The check gets the handler, so any message it posts is handled back on
						// this thread.
						threadPool.execute(new Runnable() {     //在线程池中检查设备是否失活
							
							@Override
							public void run() {
								item.checkDevice(handler);
							}
						});
					}
				}
				break;
			case MSG_SEARCH:
				// 发送1次,之后间隔100ms
				for (int i = 0; i < 1; i++) {
					try {
						if(ssdpSocket!=null){
							ssdpSocket.send(searchMessage.toString());
						}
						Thread.sleep(100);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Removing queued searches before reposting leaves one pending MSG_SEARCH, even
				// when search() is called repeatedly; it repeats every searchInterval seconds,
				// 5000 ms by default.
				if (handler.hasMessages(MSG_SEARCH)){
					handler.removeMessages(MSG_SEARCH);
				}
				handler.sendEmptyMessageDelayed(MSG_SEARCH, 1000 * searchInterval);
				break;
			default:
				break;
			}
		}
		
	}
}

/*
 * Finds hosts on the Wi-Fi subnet that answer the ping probe of NetUtils.probePort and keeps that
 * device list current. start3 runs everything on one background thread: initNetwork reads the
 * local address and prefix, and initLists makes fresh lists. scanRange then splits the address
 * range among ScanThreads that each call probeAddress, after which searchRound repeats while state
 * stays STATE_SEARCHING. Each host sits in devices (answered the probe), usedIps (present but
 * silent) or emptyIps (no ARP entry and unreachable). The listener must be set before start3,
 * since found devices are reported to it without a null check; stop changes state, and every loop
 * exits at its next check.
 */
package com.belravex.discovery;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDiscovery {
	static final public int STATE_IDLE = 0;
	static final public int STATE_ABORTED = 1;
	static final public int STATE_FINISHED = 1;
	static final public int STATE_STOPPING = 2;
	static final public int STATE_SEARCHING = 3;
	static final public int STATE_PAUSED = 5;
	
	/**
	 * Created lazily by getInstance; only the context passed on the first call is kept.
	 */
	static private DeviceDiscovery instance;

	final public static String TAG = "newDevicesDiscoverTag";
	
	private NetUtils netInfo = null;
	/**
	 * usedIps holds addresses seen on the network whose probe failed, and emptyIps those with no
	 * ARP entry that did not answer reachability; both hold IPv4 values from NetUtils.ipToLong.
	 */
	private LinkedList<Long> usedIps;
	private LinkedList<Long> emptyIps;
	private LinkedList<DeviceInfo> devices;
	private DeviceListener listener;
	private long networkIp;
	/**
	 * Inclusive host range from computeRange; scanRange moves startIp forward as it hands out
	 * subranges, so afterwards it no longer holds the range start.
	 */
	private long startIp;
	private long endIp;
	int state = STATE_IDLE;
	/**
	 * Incremented by each ScanThread under the instance lock and polled by scanRange; volatile so
	 * the polling thread sees new counts.
	 */
	private volatile int finishedThreads = 0;
	public Context context;
	
	private DeviceDiscovery(Context context){
		this.context = context;
	}
	
	public static DeviceDiscovery getInstance(Context context){
		if(DeviceDiscovery.instance == null)
			DeviceDiscovery.instance = new DeviceDiscovery(context);
		return DeviceDiscovery.instance;
	}
	
	/**
	 * 初始化网络 即初始化实例中的网络对象 设置net各个值 
	 * 设置discover初始状态
	 * @param context
	 */
	private void initNetwork(Context context){
		this.netInfo = new NetUtils(context);
		// With Wi-Fi disabled NetUtils keeps DEFAULT_IP, so discovery is aborted and the search
		// loop in start3 never runs.
		if(NetUtils.DEFAULT_IP.equals(this.netInfo.localIp)){
			this.state = STATE_ABORTED;
		} else{
			computeRange();
			this.state = STATE_SEARCHING;
			this.finishedThreads = 0;
		}
	}
	
	/**
	 * 计算地址范围 即设置[0~255]对应的Ip数值范围
	 */
	private void computeRange(){
		this.networkIp = NetUtils.ipToLong(netInfo.localIp);
		Log.i(TAG + "*****", "  net.ip = " + netInfo.localIp);
		Log.i(TAG + "*****", " get network_ip = " + this.networkIp);
		Log.i(TAG, "cidr = " + netInfo.cidr);
		// Example: a.b.c.37 with cidr 24 gives shift 8, startIp a.b.c.1 and endIp a.b.c.254,
		// leaving out the network and broadcast addresses; prefixes of 31 and 32 keep every
		// address.
		int shift = 32 - netInfo.cidr;
		if(netInfo.cidr < 31){
			startIp = ((networkIp >> shift) << shift)+ 1;
			endIp = (startIp | ((1 << shift) - 1)) - 1;
		} else{
			startIp = (networkIp >> shift) << shift;
			endIp = startIp | ((1 << shift) - 1);
		}
	}

	/**
	 * 初始化集合 即list 已使用地址 空闲地址 设备信息
	 */
	private void initLists(){
		this.usedIps = new LinkedList<Long>();
		this.emptyIps = new LinkedList<Long>();
		this.devices = new LinkedList<DeviceInfo>();
	}
	
	/**
	 * 查询主机地址 参数为数字地址 调用转换方法 转成字符
	 * 如果ip等于自身ip  不处理
	 * @param longAddress
	 */
	private void probeAddress(long longAddress){
		String ipAddress = NetUtils.longToIp(longAddress);
		if(ipAddress.equals(netInfo.localIp)){
			Log.i(TAG, "self ipAddress " + ipAddress);
			return;
		}
		
		Log.i(TAG, "run = " + ipAddress);
				
		// Retrieve the device from the ARP table
		String macAddress = NetUtils.getMacFromArp(ipAddress);
		// The ARP table is checked first because reading it sends nothing on the network; the 100
		// ms reachability test runs only when no entry exists.
		if (!macAddress.equals(NetUtils.EMPTY_MAC)) {
			Log.i(TAG, "zyl:found using arp " + ipAddress);
			addDevice(ipAddress);
		} else {
			try {
				// Try to determine if the host is reachable
				InetAddress address = InetAddress.getByName(ipAddress);

				if (address.isReachable(100)) {
					Log.i(TAG, "found isReachable ip " + ipAddress);
					addDevice(ipAddress);
					return;
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Retrieve the device from the ARP table once more
			macAddress = NetUtils.getMacFromArp(ipAddress);
			// Checked again because the reachability attempt can add an entry for a host that did
			// not answer it.
			if (!macAddress.equals(NetUtils.EMPTY_MAC)) {
				Log.i(TAG, "zyl:found using arp " + ipAddress);
				addDevice(ipAddress);
			} else {
				// Scan threads share emptyIps, so the add is made under the instance lock.
				synchronized (this) {
					emptyIps.add(longAddress);
				}
			}
		}
	}

	/**
	 * 扫描范围 创建多个线程去扫描每个Ip地址
	 * 状态为完成或中断 就停止
	 * 通过设置扫描到设备的状态来确定其他设备的存活. 探测端口等工作  
	 */
	private void scanRange(){
        int length = (int) (endIp - startIp + 1);
        Log.v(TAG, "start=" + NetUtils.longToIp(startIp) + " (" + startIp + "), end=" + NetUtils.longToIp(endIp) + " (" + endIp + "), length=" + length);
        
        // Create threads which will scan IP subrange
        int step = Math.max(1, (int)Math.pow(2, 32 - netInfo.cidr - 3));
        int threads = 0;
        // The step 2^(32-cidr-3) cuts the range into about eight subranges, 32 addresses each for
        // cidr 24; above cidr 29 the power is below one, casts to 0, and max raises it to 1.
        while (startIp < endIp) {
            long subEndIp = endIp > (startIp + step) ? startIp + step : endIp;
            // Each thread covers startIp+1 to subEndIp inclusive, so neighbours meet without
            // overlap: for cidr 24 the threads cover a.b.c.2–33, 34–65 and so on up to 226–254,
            // eight threads in all.
            Thread t = new ScanThread(startIp + 1, subEndIp);
            t.start();
            threads++;
            startIp += step;
        }
        // Polls every 15 ms until every thread has counted itself finished, or leaves early once a
        // stop is requested.
        while(this.finishedThreads < threads){
        	if(this.state == STATE_FINISHED || this.state == STATE_STOPPING){
        		break;
        	} 
        	try {
				Thread.sleep(15);
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}				
        }
           
	}
	
	class ScanThread extends Thread{
		long currentIp;
		long endIp;
		public ScanThread(long startIp, long endIp) {
			this.currentIp = startIp;
			this.endIp = endIp;
		}

		@Override
		public void run() {
			// State is checked before each address, so a stop ends the thread without counting it
			// in finishedThreads.
			while(currentIp <= endIp){
				if(state == STATE_STOPPING || state == STATE_FINISHED){
					return;
				}
				probeAddress(currentIp);
				currentIp++;
			}
			synchronized (DeviceDiscovery.this) {
				finishedThreads++;
			}
			Log.i("mainActivityTag", "thread has done " + finishedThreads);
		}
		
	}
	/**
	 * 创建一个新线程 查询地址是否存活 并且通过查询内部线程的状态来确定是否刷新设备
	 */
	Thread searchThread;
	public void start3(){
		searchThread = new Thread(new Runnable(){
			public void run(){
				initNetwork(context);
				initLists();
				scanRange();
				// Rounds run back to back with no pause until state changes.
				while(state == STATE_SEARCHING){
		        	searchRound();
				}
			}			
		}); 
		searchThread.start();
	}
	
	/**
	 * 此处 设置状态
	 * @param s
	 */
	void setState(int s){
		state = s;
		Log.i(TAG, "stop search----------");
	}
	
	public void stop(){
		setState(STATE_STOPPING);
	}
	
	/**
	 * 此方法 刷新设备列表(删除或添加设备)
	 */
	private void searchRound(){
		// Runs only after scanRange has seen every ScanThread finish, and makes four passes, each
		// ending early on STATE_ABORTED or STATE_STOPPING.
		Log.i(TAG, "search start : mDevicesInfos.size = " + devices.size() + " mUsedIps.size = " + usedIps.size() + "mEmptyIps.size = " + emptyIps.size());
		Iterator<DeviceInfo> infos = devices.iterator();
		while(infos.hasNext()){
			DeviceInfo info = infos.next();
			// Pass one: a device that fails five probe attempts moves to usedIps, and the listener
			// is told of its removal.
			if(NetUtils.probePort(info.getIp(), 5).equals("false")){
				infos.remove();
				Log.i(TAG, info.getName() + " : " + info.getIp() + " in mDevicesInfos removed");
				usedIps.add(NetUtils.ipToLong(info.getIp()));
				this.listener.onDeviceRemoved(info);
			}
			if(state == STATE_ABORTED || state == STATE_STOPPING){
				return;
			}
		}
		Log.i(TAG, "search start : mDevicesInfos.size = " + devices.size() + " mUsedIps.size = " + usedIps.size() + "mEmptyIps.size = " + emptyIps.size());
		// Pass two: an address in usedIps that answers a single probe becomes a device again and
		// is reported as added; if its host name lookup fails, it stays in usedIps.
		Iterator <Long> uips = usedIps.iterator();
		while(uips.hasNext()){
			long uip = uips.next();
			String ip = NetUtils.longToIp(uip);
			String port = NetUtils.probePort(ip, 1);
			if(!port.equals("false")){
				DeviceInfo deviceInfo;
				try {					
					deviceInfo = DeviceInfo.fromJson(buildDeviceJson(InetAddress.getByName(ip).getCanonicalHostName(), 
							ip, "http://" +ip+":"+port+"/?Action="));
					devices.add(deviceInfo);
					this.listener.onDeviceAdded(deviceInfo);
					uips.remove();
				} catch (UnknownHostException e) {
					Log.e(TAG, "get hostname failed!");
				}				
			}
			if(state == STATE_ABORTED || state == STATE_STOPPING){
				return;
			}
		}
		Log.i(TAG, "search start : mDevicesInfos.size = " + devices.size() + " mUsedIps.size = " + usedIps.size() + "mEmptyIps.size = " + emptyIps.size());
		// Pass three: an address in emptyIps reachable within 200 ms moves to usedIps, so the next
		// round probes it for the service.
		Iterator<Long> eips = emptyIps.iterator();
		while(eips.hasNext()) {
			Long delong = eips.next();			
			try {
				String ip = NetUtils.longToIp(delong);
				InetAddress address = InetAddress.getByName(ip);
				Log.i(TAG, "run isReachable = "+address.toString() + "  "  + NetUtils.longToIp(delong));
	
				if (address.isReachable(200)) {
					eips.remove();
					usedIps.add(delong);
				}
			} catch (UnknownHostException e) {
				Log.e(TAG, "mEmptyIps get ip mistake-----------");
			} catch (IOException e) {
				Log.e(TAG, "mEmptyIps reach mistake-----------------");
			}		
			if(state == STATE_ABORTED || state == STATE_STOPPING){
				return;
			}
		}
		Log.i(TAG, "search start : mDevicesInfos.size = " + devices.size() + " mUsedIps.size = " + usedIps.size() + "mEmptyIps.size = " + emptyIps.size());	
		Iterator<Long> uis = usedIps.iterator();	
		while(uis.hasNext()){
			long ip = uis.next();
			try {
				InetAddress address = InetAddress.getByName(NetUtils.longToIp(ip));
	
				// Retrieve the device from the ARP table
				String macAddress = NetUtils.getMacFromArp(NetUtils.longToIp(ip));
				// Pass four: isReachable runs only when ARP has no entry, and an address that
				// fails both returns to emptyIps.
				if (macAddress.equals(NetUtils.EMPTY_MAC) && !address.isReachable(200)) {
					uis.remove();
					emptyIps.add(ip);
				}

			} catch (UnknownHostException e) {
				Log.e(TAG, "mUsedIps get ip mistake------------");
			} catch (IOException e) {
				Log.e(TAG, "mUsedIps reach mistake-----------------");
			} 
			if(state == STATE_ABORTED || state == STATE_STOPPING){
				return;
			}
		}
	}
	
	/**
	 * 添加设备 探测端口后 传输检测信息
	 * @param ipAddress
	 */
	private void addDevice(String ipAddress) {
		// Called from scan threads: a host answering one probe attempt becomes a device and is
		// reported to the listener on that thread, and any other host goes to usedIps.
		if(!usedIps.contains(ipAddress)){
			String port = NetUtils.probePort(ipAddress, 1);
			if(!port.equals("false")){
				Log.i(TAG, "found  Device: " + ipAddress);
				DeviceInfo deviceInfo;
				try {
					deviceInfo = DeviceInfo.fromJson(buildDeviceJson(InetAddress.getByName(ipAddress).getCanonicalHostName(), 
							ipAddress, "http://" +ipAddress+":"+port+"/?Action="));
					synchronized (this) {
						devices .add(deviceInfo);
					}
					Log.i(TAG, "add to UI listView " + deviceInfo);
					listener.onDeviceAdded(deviceInfo);
				} catch (UnknownHostException e) {
					Log.e(TAG, "get hostname failed!");
				}				
			}else
				synchronized (this) {
					usedIps.add(NetUtils.ipToLong(ipAddress));
				}
		}
	}

	/**
	 * build a json string from 3 params
	 * @param name
	 * @param ip
	 * @param url
	 * @return
	 */
	public String buildDeviceJson(String name, String ip, String url){
		// A JSONException from put is ignored, so the returned text may lack fields.
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("ip", ip);
			json.put("url", url);
		} catch (JSONException e) {
		}		
		return json.toString();
	}

	public void setListener(DeviceListener listener) {
		this.listener = listener;
	}
}

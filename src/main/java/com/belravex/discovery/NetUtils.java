/*
 * Network helpers for discovery. A constructed instance reads the Wi-Fi IP and netmask prefix
 * length, keeping DEFAULT_IP and 24 when Wi-Fi is disabled. Static methods convert IPv4 between
 * dotted and numeric form, look up a MAC in /proc/net/arp, and probe hosts for the ping service
 * over HTTP.
 */
package com.belravex.discovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {
	// Constants
	public static final String TAG = "netInfoTag";
	public static final int PREFIX_LENGTH_DEFAULT = 24;
	public static final String DEFAULT_IP = "0.0.0.0";
	public static final String EMPTY_MAC = "00:00:00:00:00:00";
	
	// Format (line is localhost ip address)
	// IP address       HW type     Flags       HW address            Mask     Device
	private static final int BUFFER_SIZE = 8 * 1024;		// 获取主机信息时所用的缓存大小
	
	// \\s表示空格；\\w 英文和数字；^ 行首
	private static final String ARP_LINE_PATTERN = "^%s\\s+0x1\\s+0x2\\s+([:0-9a-fA-F]+)\\s+\\*\\s+\\w+$";
	
	public int cidr = PREFIX_LENGTH_DEFAULT;				// 网络前缀长度	
	public String localIp = DEFAULT_IP;						// 本机IP
	
	private Context context;								// 外部上下文环境 由外部传入
	
	public NetUtils(Context c){
		this.context = c;
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if(wm.isWifiEnabled()){
			// Get local IP address
			this.localIp = getLocalIp(wm);
			// Get current network prefix length			
			this.cidr = getCidr(wm);
		} else {
			Log.i(TAG, "wifi is disable!");
		}
	}
	
	/**
	 * 获取本地IP 根据wifi登录信息 获取IP 
	 * @param wm
	 * @return
	 */
	public String getLocalIp(WifiManager wm){
		WifiInfo wifiInfo = wm.getConnectionInfo();
		// The lowest byte of this int becomes the first octet, so bytes are taken from low to
		// high.
		int ipAddress = wifiInfo.getIpAddress();
		byte[] ip = {
				(byte) (ipAddress & 0xFF), 
				(byte) ((ipAddress >> 8) & 0xFF), 
				(byte) ((ipAddress >> 16) & 0xFF), 
				(byte) (ipAddress >> 24 & 0xFF)
				};		
		InetAddress address = null;
		try {
			address = InetAddress.getByAddress(ip);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		String ipStr = address.getHostAddress();//把地址转换为字符串		
		Log.i(TAG, "zyl:getIp, ip=" + ipStr);
		return ipStr;
	}
	
	public int getCidr(WifiManager wm){
		DhcpInfo dhcpInfo = wm.getDhcpInfo();
		// netmask是以字节为单位保存在一个整数里
		int netm = dhcpInfo.netmask;
		
		String[] mag = { 
				(netm & 0xFF) + "", 
				(netm >> 8 & 0xFF) + "", 
				(netm >> 16 & 0xFF) + "", 
				(netm >> 24 & 0xFF) + "" 
		};
		int netmask = 0;
		int count = 0;
		for (int i = 0; i < mag.length; i++) {		// mag存储转换成string的int值  分ip段存储
			String binary = Integer.toBinaryString(Integer.parseInt(mag[i]));  
			for (int k = 1; k < 9; k++) {
				 if (Integer.parseInt(binary) % 10 == 1) {  
	                    ++count;  
	                }  
	                binary = Integer.parseInt(binary) / 10 + "";  
			}
		}
		netmask=count;
		return netmask;
	}
	
	/**
	 * 一个32位的整数 每8位为一段 取小数点两边的数值
	 * @param ip
	 * @return
	 */
	public static long ipToLong(String ip){
		String[] nums = ip.split("\\.");
		return Integer.parseInt(nums[0]) * 16777216 + Integer.parseInt(nums[1]) * 65536 + Integer.parseInt(nums[2]) * 256
				+ Integer.parseInt(nums[3]);		// 1 256 65536 16777216
	}
	/**
	 * 根据数字ip 每8位为ip 转成string类型ip
	 * @param ip
	 * @return
	 */
	public static String longToIp(long ip) {
		String ipStr = "";
		for (int i = 3; i > -1; i--) {
			long lng = (ip >> i * 8) & 255;
			ipStr += lng + ".";
		}
		return ipStr.substring(0, ipStr.length() - 1);
	}
	
	/**
	 * 查arp表 
	 * @param ip
	 * @return 
	 */
	public static String getMacFromArp(String ip) {
		String macAddress = EMPTY_MAC;
		try {
			if (ip != null) {
				// Dots in the IP are escaped to match literally, and the whole ARP line must match
				// with HW type 0x1, flags 0x2 and mask *. The first matching line's MAC is
				// returned; otherwise EMPTY_MAC is returned, also when ip is null or the file
				// cannot be read.
				Pattern p = Pattern.compile(String.format(ARP_LINE_PATTERN, ip.replace(".", "\\.")));
				BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"), BUFFER_SIZE);
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					Matcher matcher = p.matcher(line);
					if (matcher.matches()) {
						macAddress = matcher.group(1);
						break;
					}
				}
				bufferedReader.close();
			} else {
				Log.e(TAG, "ip is null");
			}
		} catch (IOException e) {
			Log.e(TAG, "Can't open/read file ARP: " + e.getMessage());
			return macAddress;
		}
		return macAddress;
	}
	/**
	 * 探测端口 通过连接对方 发送命令 获取结果
	 * @param ip
	 * @param count
	 * @return
	 */
	public static String probePort(String ip,int count){
		// Sends GET /?Action=ping to count ports counting down from this one, with 500 ms connect
		// and read timeouts. It returns the first port whose JSON has result "ok", as a string, or
		// "false"; count 5 tries 12580 down to 12576.
		int port = 12580;
		String state = "false";

		// always makes at least one attempt
		int remaining = count;
		do {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet hg = new HttpGet("http://" + ip + ":" + port
						+ "/?Action=ping");
				HttpParams httpParameters = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 500);
				HttpConnectionParams.setSoTimeout(httpParameters, 500);
				HttpResponse hresponse = httpClient.execute(hg);
				// A null entity moves on to the next port, and every caught error, including a
				// reply without a result key, is swallowed and also moves on.
				if (hresponse.getEntity() == null) {
					Log.i(TAG, "content is null");
				} else {
					String Json = EntityUtils.toString(hresponse.getEntity());
					JSONObject obj = new JSONObject(Json);
					if (obj.getString("result").equals("ok")) {
						state = port + "";
						break;
					}
				}
			} catch (UnsupportedEncodingException e) {
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (ParseException e) {
			} catch (JSONException e) {
			}
			port--;
		} while (--remaining > 0);
		Log.i(TAG, state+"  ip:"+ip +"    "+count);
		return state;
	}	
}

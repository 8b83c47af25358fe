/*
 * Holds a device's name, access URL and IP as strings; fromJson builds one from the JSON text of
 * an alive announcement, whose keys match those SsdpAliveMessage writes.
 */
package com.belravex.device;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	private static final String KEY_NAME = "deviceName";
	private static final String KEY_ACCESS_URL = "deviceAccessUrl";
	private static final String KEY_IP = "deviceIp";
	
	/**
	 * Missing keys leave fields at their empty defaults, and extra keys such as "Do" are ignored;
	 * only text that fails to parse as JSON returns null, which the caller must check.
	 */
	public static DeviceInfo fromJson(String json){  //从JSON字符串解析设备信息，解析失败返回null
		DeviceInfo info = null;
		try {
			JSONObject jsonobj = new JSONObject(json);
			info = new DeviceInfo();
			if(jsonobj.has(KEY_NAME)) 
				info.setName(jsonobj.getString(KEY_NAME));
			if(jsonobj.has(KEY_ACCESS_URL))
				info.setAccessUrl(jsonobj.getString(KEY_ACCESS_URL));
			if(jsonobj.has(KEY_IP))
				info.setIp(jsonobj.getString(KEY_IP));
		} catch (JSONException e) {
			info = null;
		}
		return info;
	}
	
	/**
	 * 设备名称
	 */
	private String name = "";
	
	/**
	 * 设备服务地址(如：http://192.168.1.27:6867/)
	 */
	private String accessUrl = "";
	
	/**
	 * 设备ip (如：192.168.1.27)
	 */
	private String ip = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("deviceName : " + name).append("\r\n");
		builder.append("deviceAccessUrl : " + accessUrl).append("\r\n");
		builder.append("deviceIp : " + ip).append("\r\n");
		return builder.toString();
	}
	
}

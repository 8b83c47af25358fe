/*
 * Value object for a discovered device: a name, an access URL and an IPv4 address kept as a
 * number. Setters are private, so instances come only from fromJson.
 */
package com.belravex.discovery;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	long ip;
	String name;
	String url;
	
	public String getIp() {
		return NetUtils.longToIp(this.ip);
	}
	private void setIp(long ip) {
		this.ip = ip;
	}
	public String getName() {
		return name;
	}
	private void setName(String name) {
		this.name = name;
	}
	
	public String getUrl() {
		return url;
	}
	private void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * json
	 * = {
	 * 		"ip":"192.168.1.1",
	 * 		"name":"device"
	 * 		"url":"http://192.168.1.1:12580/?Action="
	 * }
	 * @param json
	 * @return
	 */
	public static DeviceInfo fromJson(String json){
		DeviceInfo device;
		try {
			JSONObject obj = new JSONObject(json);
			device = new DeviceInfo();
			if(obj.has("ip")) device.setIp(NetUtils.ipToLong(obj.getString("ip")));
			if(obj.has("name")) device.setName(obj.getString("name"));
			if(obj.has("url")) device.setUrl(obj.getString("url"));
		} catch (JSONException e){
			device = null;
		}

		return device;
	}
	
	@Override
	public String toString() {
		// One CRLF-terminated line per field.
		StringBuilder builder = new StringBuilder();
		builder.append("Name : " + this.name).append("\r\n");
		builder.append("AccessUrl : " + this.url).append("\r\n");
		builder.append("Ip : " + NetUtils.longToIp(ip)).append("\r\n");
		return builder.toString();
	}

}

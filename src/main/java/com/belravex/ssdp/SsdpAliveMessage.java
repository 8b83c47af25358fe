/*
 * Builds and recognises alive announcements as JSON text: a "Do" field carries the NOTIFY line,
 * and the other keys match those DeviceInfo.fromJson reads.
 */
package com.belravex.ssdp;

import org.json.JSONException;
import org.json.JSONObject;

public class SsdpAliveMessage {
	
	private static final String TAG = "SSDPAliveMsg";

	String message = "";
	
	/**
	 * deviceName
	 */
	private String nameKey = "deviceName";
	
	/**
	 * deviceAccessUrl
	 */
	private String urlKey = "deviceAccessUrl";
	/**
	 * deviceIp
	 */
	private String ipKey = "deviceIp";
	
	public SsdpAliveMessage(String name, String ip, String accessUrl){
		JSONObject jo = new JSONObject();
		try {
			// org.json's put drops a key whose value is null, so a null name, URL or IP is simply
			// left out of the text.
			jo.put("Do", "NOTIFY * HTTP/1.1"); 
			jo.put(nameKey, name);
			jo.put(urlKey, accessUrl);
			jo.put(ipKey, ip);
			message = jo.toString();
		} catch (JSONException e) {
			message = "";
		}
	}
	
	@Override
	public String toString() {
		return message;
	}
	
	public static boolean isAliveMessage(String message){
		boolean isAliveMessage = false;

		if(message!=null){
			try {
				JSONObject jo = new JSONObject(message);
				if(jo.has("Do")){
					String str = jo.getString("Do");
					// Comparison ignores case; any text that does not parse as a JSON object
					// returns false.
					if(str != null && str.equalsIgnoreCase("NOTIFY * HTTP/1.1")){
						isAliveMessage = true;
					}
				}
			} catch (JSONException e) {
			}
		}
		
		return isAliveMessage;
	}
}

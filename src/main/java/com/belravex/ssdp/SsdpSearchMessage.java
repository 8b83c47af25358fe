/*
 * Builds and recognizes an SSDP-style search request carried as JSON, with the M-SEARCH request
 * line stored under the "Do" key. The constructor fills the JSON text that toString returns, and
 * isSearchMessage tests text received from elsewhere.
 */
package com.belravex.ssdp;

import org.json.JSONException;
import org.json.JSONObject;

public class SsdpSearchMessage {

	private static final String SEARCH = "M-SEARCH * HTTP/1.1";

	String message = "";

	public SsdpSearchMessage(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("Do", SEARCH);
			message = jo.toString();
		} catch (JSONException e) {
			message = "";
		}
	}

	@Override
	public String toString() {
		return message;
	}

	public static boolean isSearchMessage(String message){
		boolean isSearchMessage = false;

		if(message!=null){
			try {
				JSONObject jo = new JSONObject(message);
				if(jo.has("Do")){
					String str = jo.getString("Do");
					// The match ignores case, and null, non-JSON text or a missing "Do" key all
					// yield false.
					if(str != null && str.equalsIgnoreCase(SEARCH)){
						isSearchMessage = true;
					}
				}
			} catch (JSONException e) {
			}
		}

		return isSearchMessage;
	}
}

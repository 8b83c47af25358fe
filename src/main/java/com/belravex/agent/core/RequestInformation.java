/*
 * Turns an incoming proxy request into the upstream URL, forwarded headers, range start, segment
 * timing and resource type that HttpStreamProxy acts on, and relays responses back through the
 * wrapped HttpRequest. The url parameter is either an absolute URL, a path starting with "/", or a
 * key that UrlConfigStore maps back to a segment URL stored when a playlist was rewritten.
 */
package com.belravex.agent.core;

import com.belravex.agent.util.Logger;
import com.belravex.agent.util.UrlConfigStore;
import com.belravex.http.HttpHeader;
import com.belravex.http.HttpRequest;
import com.belravex.http.ServerResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class RequestInformation {
	private static final String TAG = "RequestInformation";
	
	public static enum ResouceType{
		TYPE_UNKNOWN, 
		TYPE_SINGLEFILE, 
		TYPE_M3U8, 
	}
	
	private String url = "";
	private String resourceId = "";//id号，标识视频资源的id
	private Map<String, String> headers = new HashMap<String, String>();
	private HttpRequest httpRequest;
	private long rangeStart = 0;
	private ResouceType type = ResouceType.TYPE_UNKNOWN;// 0 for unknow  ; 1 for ts ; 2 for m3u8
	private int duration = 0; // duration of individual ts , not for m3u8
	private int preDuration = 0; // total duration of previous ts 

	public RequestInformation(HttpRequest httpRequest, Map<String, String> newHeaders) {
		if(null != httpRequest) {
			try {
				// Any "%" not followed by two hex digits is escaped to "%25" first, so URLDecoder
				// does not reject it: "50%off" becomes "50%25off" and decodes back to "50%off".
				url = httpRequest.getParam("url").replaceAll("%(?![0-9a-fA-F]{2})", "%25");
				url = URLDecoder.decode(url, "UTF-8");
				String id = httpRequest.getParam("id").replaceAll("%(?![0-9a-fA-F]{2})", "%25");
				setResourceId(URLDecoder.decode(id, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				url = "";
			}
			// Any value that is neither an http URL nor a path is taken to be a segment key
			// written by rewriteM3u8Playlist and swapped for the stored URL.
			if(!url.startsWith("http") && !url.startsWith("/")) {
				Logger.debug(TAG, "url_key = " + url);
				url = (String) UrlConfigStore.get(url);
			}
			Logger.debug(TAG, "realUrl = " + url);
			this.httpRequest = httpRequest;
			int headerCount = httpRequest.getHeaderCount();
			for(int i = 0; i < headerCount; i++) {
				HttpHeader header = httpRequest.getHeader(i);
				String name = header.getName();
				String value = header.getValue();
				// Host is dropped so the upstream connection sends its own. newHeaders are applied
				// afterwards and replace same-named incoming headers, matched case-sensitively by
				// the map.
				if(!name.equalsIgnoreCase("Host")) {
					headers.put(name, value);
				}
			}
			if(newHeaders != null) {
				headers.putAll(newHeaders);
			}
			
			if(httpRequest.hasHeader("Range")) {
				this.rangeStart = httpRequest.getRangeStart();
			} else {
				// -1 marks "no Range header", because 0 is itself a valid range start.
				this.rangeStart = -1;
			}
			this.duration = parseDuration(httpRequest);
			this.preDuration = parsePreDuration(httpRequest);
			String curExt = httpRequest.getParam("curExt");
			// A curExt from a rewritten URL decides the type. Without it, only a suffix of ".m3u8"
			// means a playlist, so a URL with a query after ".m3u8" counts as a single file. A url
			// that starts with neither "/" nor "http" keeps TYPE_UNKNOWN, which HttpStreamProxy
			// streams like a segment.
			if(curExt.equalsIgnoreCase(""))
			{
				if(url.startsWith("/"))
				{
					if(url.endsWith(".m3u8"))
					{
						setType(ResouceType.TYPE_M3U8);
					}
					else
					{
						setType(ResouceType.TYPE_SINGLEFILE);
					}
				}
				else if(url.startsWith("http"))
				{
					if(url.endsWith(".m3u8"))
					{
						setType(ResouceType.TYPE_M3U8);
					}
					else
					{
						setType(ResouceType.TYPE_SINGLEFILE);
					}
				}
			}
			else if(curExt.equalsIgnoreCase("m3u8"))
			{
				setType(ResouceType.TYPE_M3U8);
			}
			else
			{
				setType(ResouceType.TYPE_SINGLEFILE);
			}
		}
	}
	
	/**
	 * Truncates toward zero, so "9.8" gives 9; an empty or unparsable value gives 0.
	 */
	private static int parseDuration(HttpRequest request) {
		int ret = 0;
		String durationStr = request.getParam("duration");
		if(durationStr.length()>0) {
			try {
				ret = (int)Double.parseDouble(durationStr);
			}catch(NumberFormatException e) {
				//do nothing
			}
		}
		return ret;
	}
	
	/**
	 * Same rules as parseDuration, applied to preDur: "19.6" gives 19.
	 */
	private static int parsePreDuration(HttpRequest request) {
		int ret = 0;
		String preDur = request.getParam("preDur");
		if(preDur.length()>0) {
			try {
				ret = (int)Double.parseDouble(preDur);
			}catch(NumberFormatException e) {
				//do nothing
			}
		}
		return ret;
	}
	
	public String getUrl() {
		return url;
	}
	
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}
	
	public long getRangeStart() {
		return rangeStart;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public int getPreDuration() {
		return preDuration;
	}
	
	public void sendResponse(ServerResponse response) {
		try {
			httpRequest.sendResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The flag is passed straight to HttpRequest; like the other overload, any exception while
	 * sending is printed and swallowed.
	 */
	public void sendResponse(ServerResponse response, boolean closeInputStream) {
		try {
			httpRequest.sendResponse(response, closeInputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ResouceType getType() {
		return type;
	}
	
	public void setType(ResouceType type) {
		this.type = type;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
}

/*
 * Keeps one process-wide map from request id to M3u8File, created on first use by getInstance;
 * callers store with putFile, look up with getFile and empty the map with clear.
 */
package com.belravex.agent.core;

import java.util.HashMap;

public class CacheManager {
	public static String TAG = "CacheManager";
	
	private static CacheManager instance = null;
	/**
	 * Keyed by request id: putting an id again replaces the earlier file, and getFile gives null
	 * for an id that was never stored.
	 */
	private HashMap<String, M3u8File> files = new HashMap<String, M3u8File>();
	private CacheManager() {
		
	}
	
	public static CacheManager getInstance() {
		if(instance == null) {
			synchronized (CacheManager.class) {
				if(instance == null) {
					instance = new CacheManager();
				}
			}
		}
		return instance;
	}
	
	public void putFile(String requestId, M3u8File file) {
		files.put(requestId, file);
	}
	
	public M3u8File getFile(String requestId) {
		return files.get(requestId);
	}
	
	public void clear() {
		files.clear();
	}
}

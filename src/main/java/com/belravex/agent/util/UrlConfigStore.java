/*
 * Process-wide string map whose every access locks one shared object, so threads can store and
 * read URL settings without racing.
 */
package com.belravex.agent.util;

import java.util.HashMap;

public class UrlConfigStore{
    private final static String lock = "M3u8UrlConfigSync";
    private static HashMap<String, String> configMap  = new HashMap<String, String>();
    
    /**
     * Returns null for a missing key; the result is typed Object although only strings can be put.
     */
    public static Object get(String key) {
        synchronized (lock) {
            return configMap.get(key);
        }
    }
    
    public static void put(String key, String value) {
        synchronized (lock) {
            configMap.put(key, value);
        }
    }
    
    public static void remove(String key) {
        synchronized (lock) {
            configMap.remove(key);
        }
    }
    
    public static void clear() {
        synchronized (lock) {
            configMap.clear();
        }
    }
}

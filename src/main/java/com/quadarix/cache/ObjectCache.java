/*
 * Process-wide in-memory hand-off map: put stores a value under a key and take removes it, so each
 * stored value can be taken once.
 */
package com.quadarix.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存
 */
public class ObjectCache {
  private static volatile ObjectCache instance = null;
  private Map<String, Object>         values   = new HashMap<>();

  private ObjectCache() {
  }

  public static ObjectCache getInstance() {
    // Double-checked locking on the volatile field creates the single instance only once.
    if (instance == null) {
      synchronized (ObjectCache.class) {
        if (instance == null) {
          instance = new ObjectCache();
        }
      }
    }
    return instance;
  }

  public void put(String key, Object value) {
    values.put(key, value);
  }

  @SuppressWarnings("unchecked") public <T> T take(String key) {
    // Returns null for an unknown key; the cast is unchecked, so a wrong type fails where the
    // result is used.
    return (T) values.remove(key);
  }
}

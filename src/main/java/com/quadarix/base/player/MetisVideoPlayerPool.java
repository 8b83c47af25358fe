/*
 * Keeps a process-wide pool of video players keyed by URL, capped at two by default. getPlayer
 * returns the player for a URL, creating and caching it if absent, and suspends every other pooled
 * player. When a new player pushes the pool past capacity, the earliest-inserted players are
 * released and removed.
 */
package com.quadarix.base.player;

import java.util.LinkedHashMap;
import java.util.Map;

/* 全局视频池 */
public class MetisVideoPlayerPool {

    private static final int MAX_PLAYERS = 2; // 视频池大小
    private static MetisVideoPlayerPool instance;
    private int capacity;
    /**
     * The map keeps insertion order, and getPlayer never reinserts an existing entry. Eviction
     * therefore removes the oldest-created player, not the least recently used one.
     */
    private Map<String, MetisVideoPlayer> players = new LinkedHashMap<>();

    public MetisVideoPlayerPool() {
        this(MAX_PLAYERS);
    }

    public MetisVideoPlayerPool(int capacity) {
        this.capacity = capacity;
    }

    public static MetisVideoPlayerPool getInstance() {
        if (instance == null) {
            instance = new MetisVideoPlayerPool();
        }
        return instance;
    }

    private void cachePlayer(String url, MetisVideoPlayer player) {
        players.put(url, player);
        this.evict(this.capacity);
    }

    private void evict(int size) {
        if (this.players.size() <= size) {
            return;
        }
        if (this.players.isEmpty()) {
            return;
        }
        while (this.players.size() > size) {
            // Example with capacity 2: getPlayer for A, then B, then C releases and removes A.
            Map.Entry<String, MetisVideoPlayer> earliest = players.entrySet().iterator().next();
            if (earliest == null) {
                return;
            }
            earliest.getValue().release();
            this.players.remove(earliest.getKey());
        }
    }

    private void pauseOthers(String url) {
        for (Map.Entry<String, MetisVideoPlayer> entry : this.players.entrySet()) {
            if (entry == null || entry.getKey().equals(url)) {
                continue;
            }
            entry.getValue().suspend();
        }
    }

    public void trim() {
        // Releases and removes every pooled player.
        this.evict(0);
    }

    public void pauseAll() {
        for (Map.Entry<String, MetisVideoPlayer> entry : this.players.entrySet()) {
            entry.getValue().suspend();
        }
    }

    public MetisVideoPlayer getPlayer(String url) {
        MetisVideoPlayer player = this.players.get(url);
        if (player == null) {
            player = new MetisVideoPlayer();
            this.cachePlayer(url, player);
        }
        this.pauseOthers(url);
        return player;
    }
}

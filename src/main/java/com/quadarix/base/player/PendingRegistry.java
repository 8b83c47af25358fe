/*
 * Holds one process-wide map from an id to a pending entry made of an enabled flag and a level.
 * register keeps the first entry for an id and ignores later ones. unregister removes the entry
 * and returns it, or null if there is none.
 */
package com.quadarix.base.player;

import java.util.HashMap;
import java.util.Map;

public class PendingRegistry {
    private final Map<String, PendingEntry> entries = new HashMap();
    private static PendingRegistry instance = new PendingRegistry();

    private PendingRegistry() {
    }

    public static PendingRegistry getInstance() {
        return instance;
    }

    public void register(String id, PendingEntry entry) {
        if (!this.entries.containsKey(id))
            this.entries.put(id, entry);
    }

    public PendingEntry unregister(String id) {
        return this.entries.remove(id);
    }

    public static class PendingEntry {
        public boolean enabled;
        public int level;

        public PendingEntry(boolean enabled, int level) {
            this.enabled = enabled;
            this.level = level;
        }
    }
}

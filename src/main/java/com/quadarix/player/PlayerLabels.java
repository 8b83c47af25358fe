/*
 * Holds read-only lookup maps from quality codes and source names to display labels.
 */
package com.quadarix.player;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Names shown for stream qualities and video sources. Quality codes match ignoring case.
 */
public class PlayerLabels {
    public static final Map<String, String> qualityLabels;
    /**
     * No display names of sources are known; callers fall back to the raw source name.
     */
    public static final Map<String, String> sourceLabels = Collections.emptyMap();

    static {
        // The case-insensitive order makes get("hd") return the same label as get("HD").
        Map<String, String> labels = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        labels.put("XD", "蓝光");
        labels.put("HD", "超清");
        labels.put("SD", "高清");
        labels.put("ST", "标清");
        // Wrapped so callers cannot change the shared table.
        qualityLabels = Collections.unmodifiableMap(labels);
    }
}

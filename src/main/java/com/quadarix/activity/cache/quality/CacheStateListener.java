/*
 * Callback pair for a start event and a stop event, neither taking arguments.
 */
package com.quadarix.activity.cache.quality;

public interface CacheStateListener {
    void onStart();

    void onStop();
}

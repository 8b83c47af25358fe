package com.quadarix.activity.cache;

/**
 * This class contains the configuration of cache system.
 */
public class CacheConfig {
    /**
     * Given in milliseconds, so this is 15 seconds.
     */
    public static final long DEFAULT_TIMEOUT = 15_000L;

    private long timeout;

    public CacheConfig() {
        this.timeout = DEFAULT_TIMEOUT;
    }

    /**
     * Get the timeout of http connection.
     *
     * @return The timeout of http connection.
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Set the timeout of http connection, default to be 15000L mills.
     *
     * @param timeout The timeout of http connection
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}

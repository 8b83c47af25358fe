/*
 * Empties the shared ImageLoader's memory cache, then its disk cache, in one call.
 */
package com.quadarix.util;

import com.quadarix.image.ImageLoader;

/**
 * Clears the image caches, in memory at once and on disk in the background.
 */
public class CacheCleaner {

    public static void clearAll() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }
}

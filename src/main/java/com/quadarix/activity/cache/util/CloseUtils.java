/*
 * Closes a Closeable under a class-wide lock; null is ignored, and an IOException from close
 * propagates to the caller.
 */
package com.quadarix.activity.cache.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {
    public static void closeQuietly(Closeable closeable) throws IOException {
        if (closeable == null) {
            return;
        }
        synchronized (CloseUtils.class) {
            closeable.close();
        }
    }
}

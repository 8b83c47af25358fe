/*
 * Tells whether the running Android version grants dangerous permissions at run time, by comparing
 * SDK_INT with API 23.
 */
package com.zenrevo.utils;

import android.os.Build;

public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Dangerous permissions are granted at run time from Android 6.0 (API 23) on.
     */
    public static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}

/*
 * Three one-line wrappers over Toast.makeText: short toasts from a string or from a string
 * resource id, and long toasts from a string.
 */
package com.zenrevo.utils;

import android.widget.Toast;

/**
 * Toasts through the application context, so callers need no Context of their own. Callers run on
 * the main thread.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        // Toast.makeText resolves resId as a string resource.
        Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}

/*
 * Static helpers that turn dp and sp values into whole pixels through TypedValue.applyDimension,
 * and that read the screen size from the context's display metrics.
 */
package com.zenrevo.utils;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Converts dp to real pixels, according to the screen density.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp A number of density-independent pixels.
     * @return A integer value to represent Pixels equivalent to dp according to device
     */
    public static int dpToPx(Context context, float dp) {
        // The int cast truncates toward zero: at density 1.5, 10 dp gives 15 px, while 0.5 dp
        // gives 0.75 and so 0.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                                              context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        // Same truncation as dpToPx; sp also scales with the user's font size setting.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                                              context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

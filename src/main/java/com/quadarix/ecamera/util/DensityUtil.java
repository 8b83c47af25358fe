/*
 * Forwards screen width and dp conversion to DisplayUtils and derives the longest decode side from
 * the screen's width and height.
 */
package com.quadarix.ecamera.util;

import android.content.Context;

import com.zenrevo.utils.DisplayUtils;

/**
 * Screen sizes for the camera and crop screens.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /**
     * Largest side, in pixels, an image is decoded to: the longer side of the screen.
     */
    public static int getImageMaxSize(Context context) {
        // For example, a 1080x1920 screen gives 1920, whichever way it is held.
        return Math.max(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }
}

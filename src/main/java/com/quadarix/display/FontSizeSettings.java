/*
 * Stores the article font size as one of four fixed steps, 14, 16, 18 or 20, in a private
 * SharedPreferences file, and moves it one step up or down. Every write goes through setFontSize,
 * which turns any other value back into 16.
 */
package com.quadarix.display;

import android.content.Context;

import com.zenrevo.utils.Logger;

public class FontSizeSettings {

    public static final String FONT_PREFS_NAME = "SP_NAME_FONT";
    public static final String FONT_SIZE_KEY = "SP_KEY_ARTICLE_FONT_SIZE";

    public static final float FONT_SIZE_SMALL = 14;
    public static final float FONT_SIZE_NORMAL = 16;
    public static final float FONT_SIZE_LARGE = 18;
    public static final float FONT_SIZE_XLARGE = 20;

    /**
     * Returns 16 when nothing has been stored yet.
     */
    public static float getFontSize(Context context) {
        return context.getSharedPreferences(FONT_PREFS_NAME, Context.MODE_PRIVATE).getFloat(FONT_SIZE_KEY, FONT_SIZE_NORMAL);
    }

    public static void setFontSize(Context context, float size) {
        // The float comparison is exact, so 15 or 16.5 is logged and stored as 16.
        if (size != FONT_SIZE_SMALL && size != FONT_SIZE_NORMAL && size != FONT_SIZE_LARGE && size != FONT_SIZE_XLARGE) {
            Logger.log("undefined font size " + size);
            size = FONT_SIZE_NORMAL;
        }

        context.getSharedPreferences(FONT_PREFS_NAME, Context.MODE_PRIVATE).edit().putFloat(FONT_SIZE_KEY, size).apply();
    }

    public static void increaseFontSize(Context context) {
        float size = getFontSize(context);
        float result = FONT_SIZE_NORMAL;

        // Steps up and stops at 20: 14 becomes 16, 16 becomes 18, and 18 and 20 become 20. A
        // stored value outside the four steps keeps the initial 16.
        if (size == FONT_SIZE_SMALL) result = FONT_SIZE_NORMAL;
        else if (size == FONT_SIZE_NORMAL) result = FONT_SIZE_LARGE;
        else if (size == FONT_SIZE_LARGE || size == FONT_SIZE_XLARGE) result = FONT_SIZE_XLARGE;

        setFontSize(context, result);
    }

    public static void decreaseFontSize(Context context) {
        float size = getFontSize(context);
        float result = FONT_SIZE_NORMAL;

        // Steps down and stops at 14: 20 becomes 18, 18 becomes 16, and 16 and 14 become 14. Any
        // other stored value yields 16.
        if (size == FONT_SIZE_SMALL || size == FONT_SIZE_NORMAL) result = FONT_SIZE_SMALL;
        else if (size == FONT_SIZE_LARGE) result = FONT_SIZE_NORMAL;
        else if (size == FONT_SIZE_XLARGE) result = FONT_SIZE_LARGE;

        setFontSize(context, result);
    }
}

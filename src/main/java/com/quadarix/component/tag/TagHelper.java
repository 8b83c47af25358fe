/*
 * Sets a tag label's text and, when a readable colour string is given, its background colour.
 */
package com.quadarix.component.tag;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Article tag labels: the tag text on a background of the tag's colour.
 */
public class TagHelper {

    private TagHelper() {
    }

    /**
     * @param color a colour string such as "#ff5a5f"; an empty or unreadable one leaves the
     *              background as it is
     */
    public static void applyTag(TextView tagView, String text, String color) {
        // Set first, so the text changes even when the colour is empty or cannot be parsed.
        tagView.setText(text);
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            tagView.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // not a colour: keep the layout's background
        }
    }
}

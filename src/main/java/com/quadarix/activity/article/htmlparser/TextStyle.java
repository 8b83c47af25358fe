/*
 * Mutable formatting state held as CSS-style strings plus bold, italic and underline flags, all
 * restored by resetStyle. The getters that convert strings to numbers fall back to the defaults,
 * and also write them back into the field, when a value cannot be parsed.
 */
package com.quadarix.activity.article.htmlparser;

import android.graphics.Color;

public class TextStyle {

    private static final String DEFAULT_FONT_SIZE = "16px";
    private static final String DEFAULT_TEXT_COLOR = "#DE000000";
    private static final String DEFAULT_BACKGROUND_COLOR = "#00FFFFFF";

    private String fontSize;
    private String textColor;
    private String backgroundColor;
    private String href;

    private boolean bold;
    private boolean italic;
    private boolean underline;

    public TextStyle() {
        resetStyle();
    }

    public void resetStyle() {
        fontSize = DEFAULT_FONT_SIZE ;
        textColor = DEFAULT_TEXT_COLOR;
        backgroundColor = DEFAULT_BACKGROUND_COLOR;
        href = "";
        bold = false;
        italic = false;
        underline = false;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public float getFontScale() {
        // Only a whole number followed by px is accepted; anything else, such as "1.5em" or
        // "18pt", is replaced by the 16px default.
        if (!fontSize.matches("\\d+px")) {
            fontSize = DEFAULT_FONT_SIZE;
        }

        // The scale is relative to 16px: "24px" gives 24 / 16 = 1.5, and the default gives 1.0.
        return Integer.valueOf(fontSize.substring(0, fontSize.length() - 2)) * 1.0f / 16.0f;
    }

    public int getTextColorInt() {
        int color;

        // Color.parseColor rejects unknown names and malformed hex with IllegalArgumentException;
        // the default text colour then replaces the stored value.
        try {
            color = Color.parseColor(textColor);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            textColor = DEFAULT_TEXT_COLOR;
            color = Color.parseColor(textColor);
        }

        return color;
    }

    public int getBackgroundColorInt() {
        int color;

        try {
            // Same fallback as getTextColorInt, using the default background colour.
            color = Color.parseColor(backgroundColor);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            backgroundColor = DEFAULT_BACKGROUND_COLOR;
            color = Color.parseColor(backgroundColor);
        }

        return color;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }
}

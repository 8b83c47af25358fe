/*
 * Text view that, when inflated with attributes, loads a font file from the app's assets and
 * applies it as its typeface. Each constructor that receives attributes reads the asset path and
 * an optional style from the font_textview styleable. Loaded typefaces go into a static cache
 * keyed by asset path, so views naming the same file reuse one Typeface instead of reading the
 * asset again.
 */
package com.quadarix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quadarix.activity.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * @description 继承自TextView, 从TextView中获取参数和默认样式.
 *
 */
public class FontTextView extends TextView {

    /**
     * Shared by all instances. As a WeakHashMap, an entry can vanish once its key string is no
     * longer strongly reachable, after which the asset is simply loaded again.
     */
    private static Map<String, Typeface> typefaceCache  = new WeakHashMap<String, Typeface>();

    public FontTextView(Context context) {
        // No attributes are available here, so no custom typeface is applied.
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttributes(context, attrs, 0, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypefaceAttributes(context, attrs, defStyle, 0);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTypefaceAttributes(context, attrs, defStyleAttr, defStyleRes);
    }
    
    private void applyTypefaceAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        String asset = null;
        int weight = Typeface.NORMAL;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.font_textview, defStyleAttr, defStyleRes);
        try {
            asset = a.getString(R.styleable.font_textview_fontAsset);
            // -1 marks a missing style attribute; any other value is later passed to
            // Typeface.create as a style.
            weight = a.getInt(R.styleable.font_textview_fontTypefaceStyle, -1);
        } finally {
            a.recycle();
        }

        // Without a fontAsset the method returns and whatever typeface TextView already chose
        // stays in place.
        if (TextUtils.isEmpty(asset)) {
            return;
        }

        Typeface typeface = typefaceCache.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            typefaceCache.put(asset, typeface);
        }

        // The cached base typeface is left untouched and a styled variant is derived on each call;
        // for example, style 1 (Typeface.BOLD) yields a bold version of the asset font.
        if (weight != -1) {
            typeface = Typeface.create(typeface, weight);
        }
        setTypeface(typeface);
    }

}

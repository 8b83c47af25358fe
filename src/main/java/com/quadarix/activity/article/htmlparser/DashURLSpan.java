/*
 * A URLSpan whose draw state replaces the text paint wholesale with a new anti-aliased blue stroke
 * paint, 1 pixel wide, with a 5-on/5-off dash pattern and underlining.
 */
package com.quadarix.activity.article.htmlparser;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * 虚线span
 */
public class DashURLSpan extends URLSpan {

    public DashURLSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.BLUE);
        paint.setPathEffect(new DashPathEffect(new float[] {5, 5, 5, 5}, 1));
        paint.setUnderlineText(true);
        ds.set(paint);
    }
}

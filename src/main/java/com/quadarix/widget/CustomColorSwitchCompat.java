/*
 * Recolours the stock switch at construction by tinting its existing thumb and track drawables
 * instead of replacing them. Every constructor funnels into the three-argument one, so the tint is
 * applied once per instance, with appcompat's switchStyle as the default style.
 */
package com.quadarix.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.quadarix.metis.R;

/**
 * SwitchCompat drawn in the app's colours: blue when on, grey when off.
 */
public class CustomColorSwitchCompat extends SwitchCompat {

    public CustomColorSwitchCompat(Context context) {
        this(context, null);
    }

    public CustomColorSwitchCompat(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.switchStyle);
    }

    public CustomColorSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyColors();
    }

    private void applyColors() {
        int checkedColor = getResources().getColor(R.color.blue);
        // ColorStateList uses the first state set that matches, so the checked set comes first and
        // the empty set catches every other state.
        int[][] states = {{android.R.attr.state_checked}, {}};
        ColorStateList thumbColors = new ColorStateList(states, new int[]{checkedColor, Color.WHITE});
        ColorStateList trackColors = new ColorStateList(states,
                new int[]{checkedColor, getResources().getColor(R.color.black20)});
        if (getThumbDrawable() != null) {
            // Wrapping makes the drawable tintable on older platforms, and the wrapper is set back
            // so that the tinted drawable is the one drawn.
            setThumbDrawable(DrawableCompat.wrap(getThumbDrawable()));
            DrawableCompat.setTintList(getThumbDrawable(), thumbColors);
        }
        if (getTrackDrawable() != null) {
            setTrackDrawable(DrawableCompat.wrap(getTrackDrawable()));
            DrawableCompat.setTintList(getTrackDrawable(), trackColors);
        }
    }
}

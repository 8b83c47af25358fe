/*
 * Switches its own alpha between 1, a pressed 0.6 and a dimmed 0.4. While dimmed, it returns true
 * from both touch hooks so events stop here.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that turns translucent while pressed, and that can be dimmed with
 * setAlpha(true): a dimmed layout keeps every touch from its children (and itself) until
 * setAlpha(false).
 */
public class AlphaRelativeLayout extends RelativeLayout {

    private static final float PRESSED_ALPHA = 0.6f;
    private static final float DIMMED_ALPHA = 0.4f;

    private boolean dimmed;

    public AlphaRelativeLayout(Context context) {
        this(context, null);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overloads the float setAlpha: the boolean is remembered first so that drawableStateChanged
     * stops overriding the dimmed alpha.
     */
    public void setAlpha(boolean dimmed) {
        this.dimmed = dimmed;
        setAlpha(dimmed ? DIMMED_ALPHA : 1f);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Skipped while dimmed; otherwise a press or release would reset 0.4 to 0.6 or 1.
        if (!dimmed) {
            setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the events to this layout's onTouchEvent instead of its children.
        return dimmed || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dimmed || super.onTouchEvent(event);
    }
}

/*
 * A FrameLayout that feeds every incoming touch event to a pinch-scale detector, when one is set,
 * before normal dispatch to its children.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

public class ScaleGestureFrame extends FrameLayout {
    private ScaleGestureDetector detector;

    public ScaleGestureFrame(Context context) {
        super(context);
    }

    public ScaleGestureFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleGestureFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScaleListener(Context context, ScaleGestureDetector.OnScaleGestureListener listener) {
        // A null listener is ignored and any earlier detector stays in place. Until this is called
        // with a listener, no scale detection happens.
        if (listener != null) {
            detector = new ScaleGestureDetector(context, listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (detector != null) {
            // The detector's result is ignored, so children still receive the event even while a
            // scale gesture is in progress.
            detector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }
}

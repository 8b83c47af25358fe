/*
 * Extends the library PhotoView and watches every touch event to keep scaling and dragging flags.
 * The flags stay set until the gesture ends with the last finger up or a cancel. It also adapts
 * the crop screen's OnMatrixChangeListener to the library's listener and clears the drawable on
 * release.
 */
package com.quadarix.ecamera.lib.ui.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The crop screen's zoomable image view: the PhotoView library's view, plus the gesture state the
 * crop screen checks before cropping and a release of the shown image.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    private boolean scaling;
    private boolean dragging;
    private float downX;
    private float downY;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnMatrixChangeListener(final MatrixListeners.OnMatrixChangeListener listener) {
        // A null listener passes null on, clearing the library's listener instead of wrapping
        // nothing.
        setOnMatrixChangeListener(listener == null ? null : new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                listener.onMatrixChanged(rect);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Flags are updated here, before the library's handling in super, so they already reflect
        // the current event.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            // A second finger marks scaling; it stays true even if that finger lifts before the
            // first.
            case MotionEvent.ACTION_POINTER_DOWN:
                scaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Exact float comparison: any movement from the down point, even a fraction of a
                // pixel, counts as a drag.
                if (event.getX() != downX || event.getY() != downY) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scaling = false;
                dragging = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True while two fingers zoom the image.
     */
    public boolean isScaling() {
        return scaling;
    }

    /**
     * True while a finger moves the image.
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * Lets go of the shown image, so its bitmap can be recycled.
     */
    public void release() {
        setImageDrawable(null);
    }
}

/*
 * Turns raw touches on a FrameLayout into axis-locked scroll, tap and gesture-end callbacks. Every
 * touch event goes through onTouchEvent into a GestureDetectorCompat. The detector's onScroll
 * fixes the axis on the first scroll of a gesture, then forwards only that axis's distance, while
 * onSingleTapUp forwards taps. The scrollStarted and horizontalScroll flags are shared between the
 * detector callbacks and onTouchEvent, which clears scrollStarted on the up event that ends a
 * scroll.
 */
package com.quadarix.player.component;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import timber.log.Timber;

public class GestureDetectorFrame extends FrameLayout {

    public interface GestureListener {
        void onHorizontalScroll(float distance);
        void onVerticalScroll(float distance);
        void onGestureEnd();
        void onTap(MotionEvent e);
    }

    private GestureDetectorCompat gestureDetector;
    private GestureListener listener;
    /**
     * Set by the first onScroll of a gesture and cleared in endScroll; while it is set,
     * horizontalScroll is not re-evaluated.
     */
    private boolean scrollStarted = false;
    private boolean horizontalScroll = false;
    private boolean gestureEnabled = false;

    public GestureDetectorFrame(Context context) {
        super(context);
        initDetector();
    }

    public GestureDetectorFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetector();
    }

    public GestureDetectorFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDetector();
    }

    private void initDetector() {
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null)
                    listener.onTap(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Timber.d("GestureDetectorFrame onScroll || distanceX = %f    distanceY = %f", distanceX, distanceY);
                // the direction is fixed by the first scroll event of a gesture
                if (!scrollStarted) {
                    scrollStarted = true;
                    // Ties go vertical. A first event with distanceX = 12 and distanceY = -5 locks
                    // horizontal, and one with 4 and -4 locks vertical. Later events in the
                    // gesture report only the locked axis, even if the drag turns.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        horizontalScroll = true;
                    } else {
                        horizontalScroll = false;
                    }
                }
                // Distances come straight from the detector, measured as previous minus current
                // position, so a rightward drag passes negative values.
                if (listener != null) {
                    if (horizontalScroll)
                        listener.onHorizontalScroll(distanceX);
                    else
                        listener.onVerticalScroll(distanceY);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector returns false for the up event that closes a scroll, because onFling
        // returns false, so that event reaches endScroll here.
        if (gestureDetector == null || !gestureDetector.onTouchEvent(event)) {
            if (scrollStarted && event.getAction() == MotionEvent.ACTION_UP) {
                endScroll();
                return true;
            }
        }
        // Returning true even when the detector declines, including for the down event that onDown
        // refuses, keeps the rest of the gesture coming to this view.
        return true;
    }

    private void endScroll() {
        scrollStarted = false;
        if (listener != null)
            listener.onGestureEnd();
    }

    /**
     * A null listener is allowed; each callback checks for it and then does nothing.
     */
    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }
}

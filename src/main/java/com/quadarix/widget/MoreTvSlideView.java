/*
 * Touch surface that turns taps and flings into callbacks on a SlideStateListener. Every touch
 * event goes to a GestureDetector with this view as its listener. A fling is classified by
 * whichever axis moved more between its first and last event. When no listener is set, gestures
 * are still consumed but nothing is reported.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MoreTvSlideView extends View implements GestureDetector.OnGestureListener{
    private static final int SWIPE_THRESHOLD = 20;
    private GestureDetector gestureDetector;
    private SlideStateListener listener;

    public MoreTvSlideView(Context context) {
        this(context,null);
    }

    public MoreTvSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreTvSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event keeps the rest of the gesture coming to this view; returning
        // false here would mean no tap or fling is ever seen.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if(listener != null){
            listener.onTap();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls are not handled; only the fling at the end of a drag reports a direction.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Both differences are start minus end, so they are positive when the finger moved left or
        // up.
        float xdiff = e1.getX() - e2.getX();
        float ydiff = e1.getY() - e2.getY();
        // Equal distances on both axes fall into the vertical branch.
        if(Math.abs(xdiff)>Math.abs(ydiff)){  //水平方向
            // A move of more than 20 px to the left reports onSwipeRight. Anything else on this
            // axis, including a short leftward move, reports onSwipeLeft.
            if(e1.getX()-e2.getX()>SWIPE_THRESHOLD){
                if(listener!=null){
                    listener.onSwipeRight();
                }
            }else{
                if(listener!=null){
                    listener.onSwipeLeft();
                }
            }
        }else{ //垂直方向
            // Likewise, a move of more than 20 px upward reports onSwipeDown, and every other
            // vertical fling reports onSwipeUp.
            if(e1.getY()-e2.getY()>SWIPE_THRESHOLD){
                if(listener!=null){
                    listener.onSwipeDown();
                }
            }else{
                if(listener!=null){
                    listener.onSwipeUp();
                }
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setSlideStateListener(SlideStateListener listener) {
        this.listener = listener;
    }

    public interface SlideStateListener{
        public void onTap();
        public void onSwipeRight();
        public void onSwipeLeft();
        public void onSwipeDown();
        public void onSwipeUp();
    }
}

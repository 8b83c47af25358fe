/*
 * A RelativeLayout that animates its content down out of its bounds and back by scrolling, driven
 * by a Scroller that computeScroll steps frame by frame.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SlideBottomTabRelativeLayout extends RelativeLayout {

    private Scroller scroller;

    public SlideBottomTabRelativeLayout(Context context) {
        this(context, null);
    }

    public SlideBottomTabRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBottomTabRelativeLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context);
    }

    public void slideIn(int duration) {
        // Runs only from the fully slid-out position. For example, with a measured height of 120
        // it needs scrollY -120 and scrolls by +120 back to 0. Calls made mid-animation or while
        // the content is shown are ignored.
        if (getScrollY() != -getMeasuredHeight()) {
            return;
        }
        scroller.startScroll(0, getScrollY(), 0, getMeasuredHeight(), duration);
        invalidate();
    }

    public void slideOut(int duration) {
        if (getScrollY() != 0) {
            return;
        }
        scroller.startScroll(0, getScrollY(), 0, -getMeasuredHeight(), duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requests another frame so that computeScroll runs again until the scroller finishes.
            postInvalidate();
        }
    }

}

/*
 * Frame layout whose content is animated through its own scroll offset using a Scroller. slideIn
 * and slideInFromHidden start an animation from an offset equal to the measured height back to 0,
 * and computeScroll applies one step per frame. The hidden flag is set from outside and decides
 * whether slideInFromHidden acts at all.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 专属详情页上边布局控件
 */
public class MovieDetailHeaderFrameLayout extends FrameLayout {
    private Scroller scroller;
    private MovieDetailScrollView scrollView;
    private boolean hidden = false;

    public MovieDetailHeaderFrameLayout(Context context){
        this(context, null);
    }

    public MovieDetailHeaderFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieDetailHeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
    }

    /**从下方一个控件高度处滑回原位
     * @param duration 动画时长
     */
    public void slideIn(int duration) {
        // Starts at the measured height and moves by minus that height, ending at offset 0. The
        // view itself does not move until the first computeScroll.
        scroller.startScroll(0, getMeasuredHeight(), 0, -getMeasuredHeight(), duration);
        invalidate();
    }

    /**隐藏状态下先把ScrollView滚回顶部, 再滑入显示
     * @param duration 动画时长
     */
    public void slideInFromHidden(int duration) {
        if (hidden) {
            // The outer scroll view is reset to its top first, so it must have been set through
            // setScrollView.
            scrollView.scrollTo(0,0);

            // Jumping to the start offset now avoids one frame being drawn at the old offset
            // before the animation begins.
            this.scrollTo(0, getMeasuredHeight());
            scroller.startScroll(0, getMeasuredHeight(), 0, -getMeasuredHeight(), duration);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame applies the interpolated offset and posts another redraw, until the
            // Scroller reports that it is finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void setIsHide(boolean hide) {
        this.hidden = hide;
    }

    public boolean getIsHide(){
        return hidden;
    }

    public void setScrollView(MovieDetailScrollView scrollView) {
        this.scrollView = scrollView;
    }
}

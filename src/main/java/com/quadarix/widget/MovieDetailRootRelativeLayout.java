/*
 * Root container of the detail page that can be pulled down to collapse and later be animated
 * back. Touches drive a state machine over INITIAL, DETAIL_VISIBLE, COLLAPSED and DRAGGING. While
 * visible or dragging, a downward drag moves the layout through its scroll offset at half speed.
 * On release it either collapses past a threshold or snaps back. expand and collapse run Scroller
 * animations that computeScroll applies frame by frame. The header, toolbar, bottom tab and list
 * are handed in through setters; the toolbar and bottom tab are used without null checks, so they
 * must be set before a release or expand.
 */
package com.quadarix.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.quadarix.metis.R;
import com.zenrevo.utils.DisplayUtils;

/**
 * 专属详情页根布局容器
 */
public class MovieDetailRootRelativeLayout extends RelativeLayout {
    /**
     * Pull distance in pixels: a release with the scroll offset below minus this value collapses
     * the page.
     */
    private static int pullThreshold = 230;
    public static final int STATE_INITIAL = 0;
    public static final int STATE_DETAIL_VISIBLE = 1;
    public static final int STATE_COLLAPSED = 2;
    public static final int STATE_DRAGGING = 3;

    /**
     * Public and writable from outside as well as through the setter; onTouchEvent ignores touches
     * in INITIAL and COLLAPSED.
     */
    public int currentState = STATE_INITIAL;

    private Scroller scroller;
    private float lastTouchY = 0;
    private RecyclerView recyclerView;
    private SlideBottomTabRelativeLayout bottomTabView;
    private MovieDetailHeaderFrameLayout headerView;
    private TransparentToolBar tabTopView;
    /**
     * Length of the last collapse animation, from the release offset down to minus the measured
     * height.
     */
    private int collapseDistance = 0;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public MovieDetailRootRelativeLayout(Context context) {
        this(context, null);
    }

    public MovieDetailRootRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieDetailRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(currentState == STATE_COLLAPSED || currentState == STATE_INITIAL){
            // Returning false leaves the gesture unconsumed, so this view receives none of its
            // later events.
            return false;
        }

        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = touchY;
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved up, negative when it moved down.
                int moveY = (int) (lastTouchY - touchY);
                //滚动距离<=0的时候才可以拖拽详情页
                if(getScrollY() <= 0){
                    currentState = STATE_DRAGGING;
                    // Scrolling by half the finger distance gives drag resistance: a 100 px
                    // downward move scrolls by -50, shifting the content 50 px down. Once the
                    // offset is above 0, further moves are ignored.
                    scrollBy(0, moveY/2);
                }
                lastTouchY = touchY;
                break;

            case MotionEvent.ACTION_UP:
                onTouchRelease();
                break;
        }
        return true;
    }

    private void onTouchRelease() {
        // -getScrollY() is how far the content currently sits below its rest position.
        if (-getScrollY() > pullThreshold) {
            currentState = STATE_COLLAPSED;
            tabTopView.setVisibility(INVISIBLE);
            if (headerView != null) {
                headerView.setVisibility(INVISIBLE);
            }

            // Distance to offset -measuredHeight. For example, a height of 1600 and an offset of
            // -300 give 1300, so the animation runs from -300 to -1600.
            collapseDistance = Math.abs(-getMeasuredHeight() - getScrollY());
            scroller.startScroll(0, getScrollY(), 0, -collapseDistance, 1000);

            // The bottom tab slides out 150 ms after the collapse starts, over 600 ms.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomTabView.slideOut(600);
                }
            }, 150);
        } else {
            currentState = STATE_DETAIL_VISIBLE;
            // The snap-back lasts half the offset in milliseconds; for example, an offset of -200
            // returns in 100 ms.
            scroller.startScroll(0, getScrollY(), 0, -getScrollY(), Math.abs(getScrollY())/2);
        }
        invalidate();
    }

    public void expand(int duration) {
        currentState = STATE_DETAIL_VISIBLE;
        tabTopView.setVisibility(VISIBLE);
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }

        // Scrolls back from the current offset to the top.
        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), duration);
        // The bottom tab animation runs 200 ms longer than the scroll back.
        bottomTabView.slideIn(duration + 200);

        if (recyclerView != null) {
            // Once the scroll back ends, the list is reset to its first item. The layout manager
            // is cast, so it must be a LinearLayoutManager.
            postDelayed(new Runnable() {
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPosition(0);
                    }
                }
            }, duration);
        }
        invalidate();
    }

    public void collapse(int duration) {
        // Animates from offset -measuredHeight to 0 and marks the detail as visible, without
        // changing the visibility of the toolbar, header or bottom tab.
        currentState = STATE_DETAIL_VISIBLE;
        scroller.startScroll(0, -getMeasuredHeight(), 0, getMeasuredHeight(), duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 调整高度
     * @param increase
     * @param value
     */
    public void adjustHeight(boolean increase, int value) {
        // Changes the first child's layout height by value in either direction; the child must
        // carry RelativeLayout params.
        if (increase) {
            View view = this.getChildAt(0);
            RelativeLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.height += value;
            view.requestLayout();
        } else {
            View view = this.getChildAt(0);
            RelativeLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.height -= value;
            view.requestLayout();
        }
    }

    public void setBackRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setmTopView(MovieDetailHeaderFrameLayout headerView) {
        this.headerView = headerView;
    }

    public void setBottomView(SlideBottomTabRelativeLayout bottomTabView) {
        this.bottomTabView = bottomTabView;
    }

    public void setmTabTopView(TransparentToolBar tabTopView) {
        this.tabTopView = tabTopView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = getMeasuredHeight();
        int screenHeight = DisplayUtils.getScreenHeight(getContext());

        // Stretches the measured height so the bottom reaches the screen bottom: a top of 400, a
        // measured height of 1000 and a screen height of 1920 give 1520.
        if(measuredHeight + getTop() < screenHeight){
            int height = screenHeight - getTop();
            setMeasuredDimension(getMeasuredWidth(),height);
        }

        // Requires children with these ids, and headerView must be set before the first measure.
        TextView detail_Title= (TextView) this.findViewById(R.id.video_detail_title);
        LinearLayout detail_Info = (LinearLayout) this.findViewById(R.id.video_detail_type);
        // Height of the title block, the title over the type row, from this pass's measure.
        int mTitleFrameHeight = detail_Info.getMeasuredHeight()+detail_Title.getMeasuredHeight();
        // Header height minus the title block height; this becomes the layout's own top margin.
        int mTopHiddenPixel=headerView.getMeasuredHeight()-mTitleFrameHeight;

        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) getLayoutParams();
        // The cast requires the parent to be a FrameLayout.
        params.setMargins(0,mTopHiddenPixel,0,0);

        RelativeLayout.LayoutParams params2=(LayoutParams) getChildAt(0).getLayoutParams();
        // The first child is pushed down by the title block height, leaving room for the title
        // above it.
        params2.setMargins(0,mTitleFrameHeight,0,0);
    }
}

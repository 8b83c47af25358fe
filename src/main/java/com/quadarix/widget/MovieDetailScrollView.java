/*
 * Outer scroll view of the detail page that coordinates with the root layout's pull-down state. It
 * blocks its own scrolling while the root is COLLAPSED. It declines to intercept downward drags at
 * its top so the root can take them. On every scroll it updates the header's hidden flag and the
 * toolbar's transparency. Root, header and toolbar come in through setters and must all be set
 * before the first scroll or touch.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 专属详情外层ScrollView
 */
public class MovieDetailScrollView extends ScrollView {
    private int touchSlop;
    private int downY;
    private int currentY;
    private MovieDetailRootRelativeLayout rootView;
    private MovieDetailHeaderFrameLayout headerView;
    private TransparentToolBar tabTopView;

    public MovieDetailScrollView(Context context){
        this(context, null);
    }

    public MovieDetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieDetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        initTouchSlop();
    }

    /**根据scrolly变化控制透明度和头部布局的隐藏标记
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: a header 600 px tall gives a limit of 420; the flag is true only when scrolled
        // that far while the root is collapsed.
        if (t >= headerView.getMeasuredHeight() * 0.7 && rootView.getCurrentState() == MovieDetailRootRelativeLayout.STATE_COLLAPSED) {
            headerView.setIsHide(true);
        } else {
            headerView.setIsHide(false);
        }

        double max = headerView.getMeasuredHeight() - tabTopView.getMeasuredHeight() * 2;
        double y = t - tabTopView.getMeasuredHeight();
        // The fraction grows from 0 at one toolbar height of scroll to 1 at the header height
        // minus one toolbar height. With a header of 600 and a toolbar of 100, t = 300 gives 0.5.
        // Values outside 0..1 are passed on unchanged.
        double fraction = y / max;
        tabTopView.setTransparency((float)fraction);
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the root is collapsed, this view consumes no touches, so they go back up the
        // hierarchy.
        return rootView.getCurrentState() != MovieDetailRootRelativeLayout.STATE_COLLAPSED && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                currentY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // Reset so the next gesture starts from zero: on its ACTION_DOWN, dy equals downY
                // and the default rule decides.
                downY = 0;
                currentY = 0;
                break;
        }
        return shouldInterceptScroll(ev);
    }

    private boolean shouldInterceptScroll(MotionEvent ev) {
        boolean result = false;
        // Positive when the finger has moved up since the down event.
        int dy = downY - currentY;

        if (dy > 0) {
            // Upward movement always follows ScrollView's own rule, so the page scrolls normally.
            result = super.onInterceptTouchEvent(ev);
        } else if (Math.abs(dy) > touchSlop &&  getScrollY() == 0
                && dy < 0 && rootView.getCurrentState() == MovieDetailRootRelativeLayout.STATE_DETAIL_VISIBLE) {
            // A downward drag beyond the touch slop, at the top, while the detail is visible, lets
            // the root layout start its pull.
            result = false; //不拦截, 交给子布局处理拖动
        } else if (getScrollY() == 0 &&
                 rootView.getCurrentState() == MovieDetailRootRelativeLayout.STATE_DRAGGING) {
            result = false; //拖动中不拦截
        } else {
            result = super.onInterceptTouchEvent(ev); //由系统的onInterceptTouchEvent()去判断是否要拦截滑动事件
        }

        return result;
    }

    public void setTopView(MovieDetailHeaderFrameLayout headerView) {
        this.headerView = headerView;
    }

    public void setmRootView(MovieDetailRootRelativeLayout rootView) {
        this.rootView = rootView;
    }

    public void setmTabTopView(TransparentToolBar tabTopView) {
        this.tabTopView = tabTopView;
    }
}

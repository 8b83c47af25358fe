/*
 * Custom view that registers itself as the bound ViewPager's page change listener. Page events
 * update the current page and the scroll fraction, and onDraw turns these into the filled circle's
 * position. The adapter's page count sets the measured width. Every event is also forwarded to a
 * listener set through setOnPageChangeListener.
 */
package com.quadarix.component.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of circles, one per page of a ViewPager, with the current page's circle filled. The fill
 * follows the pager while it scrolls.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final float RADIUS_DP = 3f;
    private static final float GAP_DP = 6f;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * Fraction from 0 to 1 of the way from currentPage toward the next page, as onPageScrolled
     * reports it.
     */
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS_DP, getResources().getDisplayMetrics());
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GAP_DP, getResources().getDisplayMetrics());
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x66000000);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
    }

    private int getCount() {
        // With no pager or no adapter the count is zero, so nothing is drawn and only the padding
        // is measured.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /**
     * X of the center of the circle for the given page, measured from this view's left edge.
     */
    public float getCircleCenterX(int position) {
        // Circles are one diameter plus one gap apart: with a 3 px radius and 6 px gap, page 2 is
        // centered at left padding plus 3 plus 24.
        return getPaddingLeft() + radius + position * (2 * radius + gap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(getCircleCenterX(i), cy, radius, pagePaint);
        }
        // The fill slides across the step from currentPage to the next page by pageOffset; at 0.5
        // it sits halfway between them.
        float cx = getCircleCenterX(currentPage) + pageOffset * (2 * radius + gap);
        canvas.drawCircle(cx, cy, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width is count diameters plus count minus one gaps; the extra pixel covers the
        // float-to-int truncation.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so its listener is never added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // The old pager stops reporting to this view before the new one is checked.
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // A new page count can change the width, so a layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // The pager must be bound first, because setCurrentItem throws while no pager is bound.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the visible area, so as the offset grows the fill
        // moves from it toward position plus one.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a scroll, onPageScrolled already places the fill; jumping to the selected page
        // here would make it skip ahead before the scroll ends.
        if (pageOffset == 0) {
            currentPage = position;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}

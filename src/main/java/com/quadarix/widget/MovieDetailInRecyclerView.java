/*
 * Recycler view that mirrors its vertical scrolling onto an outer MovieDetailScrollView, which
 * must be set before the list first scrolls.
 */
package com.quadarix.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MovieDetailInRecyclerView extends RecyclerView {
    private MovieDetailScrollView scrollView;
    private int totalDy;

    public MovieDetailInRecyclerView(Context context) {
        super(context);
    }

    public MovieDetailInRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDetailInRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // totalDy is the list's offset summed from the deltas; when it returns to 0, the list is
        // back at its start.
        totalDy += dy;
        // The outer view moves by the same dy, and ScrollView.scrollTo clamps the result to its
        // own scroll range.
        scrollView.scrollTo(0,scrollView.getScrollY() + dy);

        if (totalDy == 0 && scrollView.getScrollY() > 0) {  //列表回到顶部时外层也回到顶部
            scrollView.scrollTo(0,0);
        }
    }

    public void setScrollView(MovieDetailScrollView scrollView) {
        this.scrollView = scrollView;
    }
}

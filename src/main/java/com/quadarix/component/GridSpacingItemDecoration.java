/*
 * Item decoration that works out each cell's insets from its adapter position alone and draws
 * nothing.
 */
package com.quadarix.component;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the cells of a grid of spanCount equal columns: horizontalSpace between
 * columns and verticalSpace between rows, none at the outer edges. The span count must equal the
 * grid layout manager's.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final int spanCount;

    public GridSpacingItemDecoration(int space, int spanCount) {
        this(space, space, spanCount);
    }

    public GridSpacingItemDecoration(int horizontalSpace, int verticalSpace, int spanCount) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes every item spans one column; a spanCount of 0 throws on the division.
        int column = position % spanCount;
        // Each column gives up the same total width, so all cells keep one size.
        outRect.left = column * horizontalSpace / spanCount;
        // With horizontalSpace 12 and 3 columns, column 0 gets left 0 and right 8, column 1 gets 4
        // and 4, and column 2 gets 8 and 0.
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        // Only items below the first row get the row gap above them.
        if (position >= spanCount) {
            outRect.top = verticalSpace;
        }
    }
}

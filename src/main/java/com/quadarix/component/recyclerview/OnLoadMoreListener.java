package com.quadarix.component.recyclerview;

/**
 * Called by EMRecyclerView when the list is scrolled near its end.
 */
public interface OnLoadMoreListener {
    /**
     * @param numberOfItems    items in the list, headers and footers included
     * @param numberBeforeMore how many items before the end load-more fires
     * @param currentItemPos   last visible position
     */
    void onLoadMore(int numberOfItems, int numberBeforeMore, int currentItemPos);
}

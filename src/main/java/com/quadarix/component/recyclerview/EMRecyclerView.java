/*
 * A FrameLayout that inflates a layout holding a pull-refresh container, a RecyclerView, a
 * progress stub and an empty-view container, all set up from XML attributes. Any adapter given to
 * it is wrapped in a HeaderFooterAdapter. Headers and footers added before an adapter exists are
 * kept in local lists and copied into each new wrapper, and changes made later rebuild the
 * wrapper. A scroll listener calls the OnLoadMoreListener near the end of the list and shows a
 * progress footer until stopLoadMore or stopRefresh; a "no more" footer marks load-more as off. A
 * data observer shows or hides the empty view after every adapter change.
 */
package com.quadarix.component.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.quadarix.activity.R;
import com.quadarix.component.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以显示加载条，placeholder，empty view的RecyclerView
 */

public class EMRecyclerView extends FrameLayout {

    /**
     * Minimum downward dy, in pixels, of one scroll callback before load-more can fire; slow drags
     * of 10 px or less never trigger it.
     */
    private static final int LOAD_MORE_THRESHOLD = 10;

    /**
     * -1 serves as the sentinel for an attribute that was not given.
     */
    private static final int UNSET_WIDTH = -1;
    private static final int UNSET_HEIGHT = -1;
    private static final int UNSET_INDEX = -1;

    /**
     * 支持的layout manager
     */
    public enum LayoutManagerType {
        LINEAR,
        GRID
    }

    private RecyclerView recyclerView;
    private DataObserver dataObserver;

    // widgets
    private PullRefreshLayout refreshLayout;
    private ViewStub progressStub;
    private View progressView;
    private View moreProgressView;
    private View noMoreView;
    private View placeholderView;
    /**
     * May be null when the factory returns none, so every use checks it first.
     */
    private EmptyViewHelper emptyHelper;

    // recyclerview customization
    private int layoutResId;
    private boolean clipToPadding;
    private int paddingAll;
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int scrollBarStyle;
    private int emptyLayoutResId;
    private int moreProgressLayoutResId;
    private int noMoreLayoutResId;
    private int progressLayoutResId;

    private LayoutManagerType layoutManagerType;
    /**
     * Load-more fires once totalItemCount minus the last visible position is at or below this
     * value; the default of 1 needs the final item on screen.
     */
    private int numberBeforeMore = 1;
    /**
     * True while moreProgressView is attached as a footer; it blocks repeated triggers and tells
     * rewrapAdapter to add the footer again.
     */
    private boolean loadingMore = false;
    /**
     * True while noMoreView is attached as a footer.
     */
    private boolean loadMoreDisabled;
    private boolean emptyShown;

    // listeners
    private PullRefreshLayout.OnRefreshListener refreshListener;
    private OnLoadMoreListener moreListener;

    private HeaderFooterAdapter adapter;

    /**
     * The local lists hold only caller-added views, never moreProgressView or noMoreView, which
     * are added straight to the adapter.
     */
    private List<View> headers = new ArrayList<>();
    private List<View> footers = new ArrayList<>();

    public EMRecyclerView(Context context) {
        this(context, null);
    }

    public EMRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EMRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first because init uses the layout ids they supply.
        obtainAttributes(attrs);
        init();
    }

    /***
     * 获取自定義屬性
     *
     * @param attrs
     */
    protected void obtainAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.superrecyclerview);

        layoutResId = attributes.getResourceId(R.styleable.superrecyclerview_mainLayoutId, com.quadarix.metis.R.layout.layout_progress_recyclerview);
        clipToPadding = attributes.getBoolean(R.styleable.superrecyclerview_recyclerClipToPadding, false);
        // getDimension gives pixels as a float and the cast truncates, so 10.5 becomes 10; -1
        // means no overall padding was set.
        paddingAll = (int) attributes.getDimension(R.styleable.superrecyclerview_recyclerPadding, UNSET_WIDTH);
        paddingTop = (int) attributes.getDimension(R.styleable.superrecyclerview_recyclerPaddingTop, 0);
        paddingBottom = (int) attributes.getDimension(R.styleable.superrecyclerview_recyclerPaddingBottom, 0);
        paddingLeft = (int) attributes.getDimension(R.styleable.superrecyclerview_recyclerPaddingLeft, 0);
        paddingRight = (int) attributes.getDimension(R.styleable.superrecyclerview_recyclerPaddingRight, 0);
        scrollBarStyle = attributes.getInt(R.styleable.superrecyclerview_scrollbarStyle, UNSET_INDEX);
        emptyLayoutResId = attributes.getResourceId(R.styleable.superrecyclerview_layout_empty, UNSET_INDEX);
        moreProgressLayoutResId = attributes.getResourceId(R.styleable.superrecyclerview_layout_moreProgress, com.quadarix.metis.R.layout.layout_more_progress);
        noMoreLayoutResId = attributes.getResourceId(R.styleable.superrecyclerview_layout_noMore, com.quadarix.metis.R.layout.layout_no_more);
        progressLayoutResId = attributes.getResourceId(R.styleable.superrecyclerview_layout_progress, com.quadarix.metis.R.layout.layout_progress);

        attributes.recycle();
    }

    /***
     * 布局初始化
     */
    private void init() {
        // In the layout editor nothing is inflated and every view field stays null.
        if (isInEditMode())
            return;

        dataObserver = new DataObserver();
        // RecyclerView init
        View v = LayoutInflater.from(getContext()).inflate(layoutResId, this);
        refreshLayout = (PullRefreshLayout) v.findViewById(com.quadarix.metis.R.id.id_ptr_layout);
        // Pull refresh stays off until setRefreshListener supplies a listener.
        disableRefresh();
        progressStub = (ViewStub) v.findViewById(com.quadarix.metis.R.id.id_progress);
        progressStub.setLayoutResource(progressLayoutResId);
        // The stub is inflated at once and then hidden, so progressView is available to the show
        // and hide methods.
        progressView = progressStub.inflate();
        hideProgress();
        // more progress view init
        moreProgressView = LayoutInflater.from(getContext()).inflate(moreProgressLayoutResId, null);
        noMoreView = LayoutInflater.from(getContext()).inflate(noMoreLayoutResId, null);

        // init empty view helper
        emptyHelper = new EmptyViewHelperFactory().create((ViewGroup) v.findViewById(com.quadarix.metis.R.id.id_empty), emptyLayoutResId);
        if (emptyHelper != null)
            emptyHelper.attach(this);

        setupRecyclerView(v);
    }

    /***
     *  RecyclerView 设定
     *
     * @param v
     */
    protected void setupRecyclerView(View v) {
        View view = v.findViewById(com.quadarix.metis.R.id.id_recyclerview);
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
        } else {
            // Also thrown when no view has that id, because instanceof is false for null.
            throw new IllegalArgumentException("SuperRecyclerView works with a RecyclerView!");
        }

        recyclerView.setClipToPadding(clipToPadding);
        recyclerView.addOnScrollListener(scrollListener);

        // An overall padding overrides the four side values.
        if (paddingAll != UNSET_WIDTH)
            recyclerView.setPadding(paddingAll, paddingAll, paddingAll, paddingAll);
        else
            recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        if (scrollBarStyle != UNSET_INDEX)
            recyclerView.setScrollBarStyle(scrollBarStyle);
    }

    public PullRefreshLayout getPullRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /***
     * RecyclerView's Layout manager
     *
     * @param manager
     */
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    /***
     * RecyclerView's adapter
     *
     * @param adapter
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            throw new RuntimeException("adapter cannot be null");
        }

        // RecyclerView's clean up
        if (this.adapter != null)
            this.adapter.unregisterAdapterDataObserver(dataObserver);

        // set header and footer to adapter
        if (adapter instanceof HeaderFooterAdapter) {
            this.adapter = (HeaderFooterAdapter) adapter;
        } else {
            // Wrap the adapter into a HeaderFooterAdapter
            this.adapter = new HeaderFooterAdapter(adapter);
            // Copying the local lists is how rewrapAdapter carries headers and footers over to the
            // new wrapper.
            this.adapter.getHeaders().addAll(headers);
            this.adapter.getFooters().addAll(footers);
        }

        // register data observer
        this.adapter.registerAdapterDataObserver(dataObserver);
        recyclerView.setAdapter(this.adapter);
    }

    public boolean hasAdapter() {
        return adapter != null;
    }

    public boolean addHeaderView(View header) {
        return addHeaderViewAt(getHeaderViewsCount(), header);
    }

    public boolean addHeaderViewAt(int index, View header) {
        // Without an adapter only the local list changes; a duplicate view is rejected and false
        // is returned.
        return hasAdapter() ? insertHeaderInAdapter(index, header) : insertHeaderLocal(index, header);
    }

    private boolean insertHeaderInAdapter(int index, View header) {
        boolean success = adapter.insertHeaderView(index, header);
        if (success) {
            // The view is also recorded locally first, so setAdapter copies it into the new
            // wrapper and any later one.
            insertHeaderLocal(index, header);
            rewrapAdapter();
        }
        return success;
    }

    private boolean insertHeaderLocal(int index, View header) {
        boolean success = false;
        if (!headers.contains(header)) {
            // The index must lie between 0 and the list size, or List.add throws
            // IndexOutOfBoundsException.
            headers.add(index, header);
            success = true;
        }
        return success;
    }

    public int getHeaderViewsCount() {
        // With an adapter the count comes from the wrapper, which may differ from the local list.
        return adapter != null ? adapter.getHeaderCount() : headers.size();
    }

    /***
     * Remove RecyclerView's header.
     *
     * @param header
     * @return
     */
    public boolean removeHeaderView(View header) {
        return hasAdapter() ? removeHeaderFromAdapter(header) : removeHeaderLocal(header);
    }

    private boolean removeHeaderFromAdapter(View header) {
        boolean success = adapter != null && adapter.removeHeaderView(header);
        if (success) {
            removeHeaderLocal(header);
            rewrapAdapter();
        }
        return success;
    }

    private boolean removeHeaderLocal(View header) {
        return headers.remove(header);
    }

    public boolean addFooterView(View footer) {
        return addFooterViewAt(getFooterViewsCount(), footer);
    }

    public boolean addFooterViewAt(int index, View footer) {
        return hasAdapter() ? insertFooterInAdapter(index, footer) : insertFooterLocal(index, footer);
    }

    private boolean insertFooterInAdapter(int index, View footer) {
        boolean success = adapter.insertFooterView(index, footer);
        if (success) {
            // The wrapper's footer count includes moreProgressView and noMoreView, which the local
            // list lacks, so the index is clamped. Example: one local footer with the progress
            // footer showing gives a count of 2, so the new view is appended at 2 in the adapter
            // and at min(2, 1) = 1 locally.
            insertFooterLocal(Math.min(index, footers.size()), footer);
            rewrapAdapter();
        }
        return success;
    }

    private boolean insertFooterLocal(int index, View footer) {
        boolean success = false;
        if (!footers.contains(footer)) {
            footers.add(index, footer);
            success = true;
        }
        return success;
    }

    public int getFooterViewsCount() {
        return hasAdapter() ? adapter.getFooterCount() : footers.size();
    }

    public boolean removeFooterView(View footer) {
        return hasAdapter() ? removeFooterFromAdapter(footer) : removeFooterLocal(footer);
    }

    private boolean removeFooterFromAdapter(View footer) {
        boolean success = adapter != null && adapter.removeFooterView(footer);
        if (success) {
            removeFooterLocal(footer);
            rewrapAdapter();
        }
        return success;
    }

    private boolean removeFooterLocal(View footer) {
        return footers.remove(footer);
    }

    protected List<View> getHeaderViews() {
        return hasAdapter() ? adapter.getHeaders() : headers;
    }

    protected List<View> getFooterViews() {
        return hasAdapter() ? adapter.getFooters() : footers;
    }

    /**
     * Builds a fresh wrapper from the local lists, then adds the state footers back, because the
     * new wrapper has none of them; noMoreView goes before moreProgressView.
     */
    private void rewrapAdapter() {
        setAdapter(adapter.getInnerAdapter());
        if (loadMoreDisabled)
            adapter.addFooterView(noMoreView);
        if (loadingMore)
            adapter.addFooterView(moreProgressView);
    }

    public void clearAdapter() {
        // Requires an adapter; with none this dereferences null. The local header and footer lists
        // are emptied as well.
        adapter.unregisterAdapterDataObserver(dataObserver);
        headers.clear();
        footers.clear();
        adapter = null;
        recyclerView.setAdapter(null);
    }

    public void stopRefresh() {
        // Ends all three loading indications: the full progress view, the load-more footer and the
        // pull-refresh spinner.
        hideProgress();
        hideLoadMore();
        refreshLayout.setRefreshing(false);
    }

    /**
     * <p>
     * 开始刷新状态
     * </p>
     */
    public void startRefresh() {
        hideProgress();
        refreshLayout.startRefresh();
        // The list is made visible so the pull-refresh indicator stands in for the full progress
        // view.
        recyclerView.setVisibility(VISIBLE);
    }

    /***
     * 加载更多状态
     */
    public void beginLoadMore() {
        showLoadMore();
        // Pull refresh stays disabled while more items load. stopLoadMore turns it back on.
        disableRefresh();
    }

    /***
     * Loading done
     */
    public void stopLoadMore() {
        hideLoadMore();
        enableRefresh();
    }

    /***
     * 显示进度条
     */
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        // The empty view is hidden so it does not overlap the progress view.
        hideEmptyView();
    }

    /***
     * 刷新
     */
    public void refresh() {
        startRefresh();
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void showLoadMore() {
        // Without an adapter nothing happens and loadingMore stays false.
        if (adapter != null) {
            loadingMore = true;
            adapter.addFooterView(moreProgressView);
        }
    }

    private void hideLoadMore() {
        if (adapter != null) {
            loadingMore = false;
            adapter.removeFooterView(moreProgressView);
        }
    }

    public void enableRefresh() {
        // Refresh is only turned on when a listener exists, so stopLoadMore has no effect on it
        // until then.
        if (refreshListener != null)
            refreshLayout.setEnabled(true);
    }

    public void disableRefresh() {
        refreshLayout.setEnabled(false);
    }

    public void setRefreshListener(PullRefreshLayout.OnRefreshListener listener) {
        refreshListener = listener;
        refreshLayout.setOnRefreshListener(listener);
        enableRefresh();
    }

    public HeaderFooterAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return (adapter != null) ? adapter.getWrappedAdapter() : null;
    }

    public void setOnMoreListenerAndThreshold(OnLoadMoreListener onMoreListener, int numberBeforeMoreIsCalled) {
        this.moreListener = onMoreListener;
        this.numberBeforeMore = numberBeforeMoreIsCalled;
    }

    public void setOnMoreListener(OnLoadMoreListener onMoreListener) {
        this.moreListener = onMoreListener;
    }

    public void setNumberBeforeMoreIsCalled(int numberBeforeMoreIsCalled) {
        this.numberBeforeMore = numberBeforeMoreIsCalled;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        // Returning early when nothing changes keeps noMoreView from being added twice.
        if (loadMoreDisabled == !enableLoadMore)
            return; // current status is equal to the new one

        loadMoreDisabled = !enableLoadMore;
        // Without an adapter only the flag changes; setAdapter does not add the footer by itself,
        // but rewrapAdapter does.
        if (adapter != null) {
            if (enableLoadMore) {
                adapter.removeFooterView(noMoreView);
            } else {
                adapter.addFooterView(noMoreView);
                // Turning load-more off also removes the progress footer and clears loadingMore.
                hideLoadMore();
            }
        }
    }

    public void removeMoreListener() {
        moreListener = null;
    }

    public View getEmptyView() {
        return emptyHelper != null ? emptyHelper.getView() : null;
    }

    public void setEmptyView(View view) {
        if (emptyHelper != null) {
            emptyHelper.detach(this);
        }

        // With null the old helper is only detached; otherwise the view goes into the id_empty
        // container and a new helper wraps that container.
        if (view != null) {
            ((ViewGroup) findViewById(com.quadarix.metis.R.id.id_empty)).addView(view);
            emptyHelper = new CustomEmptyViewHelper((ViewGroup) findViewById(com.quadarix.metis.R.id.id_empty));
        }
    }

    public boolean isEmptyShown() {
        return emptyShown;
    }

    private void showEmptyView() {
        if (emptyHelper != null) {
            emptyHelper.show();
            emptyShown = true;
        }
    }

    private void hideEmptyView() {
        if (emptyHelper != null) {
            emptyHelper.hide();
            emptyShown = false;
        }
    }

    /***
     * 获取最后可见项的位置
     *
     * @param layoutManager RecyclerView's layout manager
     * @return last visible item's position
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int position = UNSET_INDEX;
        // Hit the state unknown,then verify the layout manager type
        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager)
                layoutManagerType = LayoutManagerType.LINEAR;
            else if (layoutManager instanceof GridLayoutManager)
                layoutManagerType = LayoutManagerType.GRID;
            else
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager and GridLayoutManager");
        }
        // 当前layout manager 最后可见项的位置(最后的那项，如果数据过多，已经滑到屏幕外的，不算在内)
        switch (layoutManagerType) {
            case LINEAR:
                position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                position = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            default:
                break;
        }
        return position;
    }

    // =================================================//
    // Scroll Listener for RecyclerView
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 检测是否滚动到底
            checkLoadMore(recyclerView, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /***
         * 滑到底了，准备加载数据
         *  @param recyclerView
         * @param dy
         */
        private void checkLoadMore(RecyclerView recyclerView, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // childCount counts the laid-out children, while totalItemCount includes the wrapper's
            // headers and footers.
            int childCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItemPosition = findLastVisiblePosition(layoutManager);
            if (shouldLoadMore(dy, childCount, totalItemCount, lastVisibleItemPosition)) {
                if (moreListener != null) {
                    // showLoadMore sets loadingMore before the callback, so later scroll steps do
                    // not fire again until stopLoadMore or stopRefresh clears it.
                    showLoadMore(); // 加载数据时显示一个旋转的圆圈
                    // The listener receives the wrapper's full item count, headers and footers
                    // included, along with the threshold and the last visible position.
                    moreListener.onLoadMore(EMRecyclerView.this.recyclerView.getAdapter().getItemCount(), numberBeforeMore, lastVisibleItemPosition);
                }
            }
        }

        /***
         * 滑到底了，准备加载数据
         *
         * @param dy
         * @param childCount
         * @param totalItemCount
         * @param lastVisibleItemPosition 当前layout manager最后可见项的位置(最后的那项，如果数据过多，已经滑到屏幕外的，不算在内)
         * @return
         */
        private boolean shouldLoadMore(int dy, int childCount, int totalItemCount, int lastVisibleItemPosition) {
            // Fires when at most numberBeforeMore items remain after the last visible position, or
            // at the very end when totalItemCount exceeds childCount. Both cases also require a
            // downward step over LOAD_MORE_THRESHOLD and no load, refresh or empty view already
            // active. Example: 50 items, last visible 49, numberBeforeMore 1 gives 50 - 49 = 1, so
            // it fires.
            return ((totalItemCount - lastVisibleItemPosition <= numberBeforeMore) || (totalItemCount - lastVisibleItemPosition == 0 && totalItemCount > childCount)) && !isLoadingMore() && !loadMoreDisabled && !isEmptyShown() && !isRefreshing() && dy > LOAD_MORE_THRESHOLD;
        }
    };

    /**
     * Every kind of change notification re-runs the same empty check rather than tracking item
     * ranges.
     */
    private class DataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            onDataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            onDataChanged();
        }

        @Override
        public void onChanged() {
            super.onChanged();
            onDataChanged();
        }

        private boolean isAdapterEmpty() {
            RecyclerView.Adapter adapter = EMRecyclerView.this.getAdapter();
            if (adapter != null) {
                if (adapter instanceof HeaderFooterAdapter) {
                    HeaderFooterAdapter wrapper = (HeaderFooterAdapter) adapter;
                    return wrapper.isEmpty();
                } else {
                    return adapter.getItemCount() == 0;
                }

            } else {
                // With no adapter the list counts as empty, so the empty view is shown.
                return true;
            }
        }

        private void onDataChanged() {
            updateEmptyState();
        }

        private void updateEmptyState() {
            if (isAdapterEmpty())
                showEmptyView();
            else
                hideEmptyView();
        }
    }
}

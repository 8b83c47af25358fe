/*
 * Adds floating headers to EMRecyclerView. Each floating view sits as an overlay child of this
 * frame, while a Space of the same size takes its place in the list's headers. Scroll, layout and
 * pull-refresh events move each view through translationY to follow its Space. Once the Space
 * scrolls past, the view pins at toolbarHeight plus the heights of the floating Spaces above it.
 * spaceToView, headerSpaces and viewListeners must stay in step, and headerSpaces must keep list
 * order because pin offsets add up earlier entries.
 */
package com.quadarix.component.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import com.quadarix.component.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可以带偏移量的recyclerview
 */

public class OffsetRecyclerView extends EMRecyclerView implements PullRefreshLayout.OnRefreshScrollListener {

    private PullRefreshLayout.OnRefreshScrollListener refreshScrollListener;
    /**
     * Placeholder Spaces in list order; the pin offset of entry i adds up the heights of entries 0
     * to i-1.
     */
    private List<Space> headerSpaces = new ArrayList<>();
    /**
     * Searched by value with linear scans to find the Space that belongs to a given view.
     */
    private Map<Space, View> spaceToView = new HashMap<>();
    /**
     * Keeps each registered layout listener so it can be removed later.
     */
    private Map<View, View.OnLayoutChangeListener> viewListeners = new HashMap<>();
    private View.OnLayoutChangeListener spaceSyncListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Space thisSpace = null;

            for (Map.Entry<Space, View> entry : spaceToView.entrySet()) {
                if (entry.getValue() == v) {
                    thisSpace = entry.getKey();
                    break;
                }
            }
            if (thisSpace != null) {
                // measure(0, 0) passes an UNSPECIFIED spec, so the Space reports its minimum size.
                // Example: a view laid out 120 px tall while its Space measures 0 gets a minimum
                // height of 120.
                thisSpace.measure(0, 0);
                if (thisSpace.getMeasuredWidth() != v.getWidth() || thisSpace.getMeasuredHeight() != v.getHeight()) {
                    thisSpace.setMinimumHeight(v.getHeight());
                    thisSpace.setMinimumWidth(v.getWidth());
                }
            }
            // Posted so the positions are recalculated after the current layout pass ends.
            postUpdateHeaderPositions();
        }
    };
    private int toolbarHeight;    // 偏移量

    public OffsetRecyclerView(Context context) {
        super(context);
        initOffsetScrolling();
    }

    public OffsetRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOffsetScrolling();
    }

    public OffsetRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOffsetScrolling();
    }

    private void initOffsetScrolling() {
        getPullRefreshLayout().setRefreshScrollListener(this);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateHeaderPositions();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * 让浮动的header跟随其占位的Space
     */
    private void updateHeaderPositions() {
        if (spaceToView.size() == 0)
            return;
        for (Map.Entry<Space, View> entry : spaceToView.entrySet()) {
            int top = getSpaceTop(entry.getKey());
            int offset = getSpaceOffset(headerSpaces.indexOf(entry.getKey()));
            // Example: toolbarHeight 100 and Spaces of height 60 and 40; the second Space at top
            // 300 is above its offset of 160, so the view follows it to 300. At 150, or when top
            // is -1, the view pins at 160. Both cases add the current refresh offset.
            float realY = top > offset ? top + getPullRefreshLayout().getCurrentTargetOffsetTop() : offset + getPullRefreshLayout().getCurrentTargetOffsetTop();
            entry.getValue().setTranslationY(realY);
        }
    }

    @Override
    public void onRefreshScroll(int dx, int dy) {
        if (refreshScrollListener != null) {
            refreshScrollListener.onRefreshScroll(dx, dy);
        }
        for (Map.Entry<Space, View> entry : spaceToView.entrySet()) {
            int top = toolbarHeight + getSpaceTop(entry.getKey()) + dx;
            // A negative result pins the view at its offset.
            top = top < 0 ? getSpaceOffset(headerSpaces.indexOf(entry.getKey())) : top;
            entry.getValue().setTranslationY(top);
        }
    }

    /**
     * 前index个Space的高度之和加上偏移量
     * @param index
     * @return
     */
    private int getSpaceOffset(int index) {
        int offset = toolbarHeight;
        for (int i = 0; i < index; i++)
            offset += headerSpaces.get(i).getHeight();
        return offset;
    }

    /**
     * space的顶部坐标
     *
     * @param space
     * @return
     */
    private int getSpaceTop(Space space) {
        int top = space.getTop();
        try {
            int topPosition = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
            // When the first visible position is past the Space's header index, the Space is off
            // screen; its stale top becomes -1, which forces pinning.
            if (top > 0 && topPosition > getAdapter().getHeaders().indexOf(space))
                top = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return top;
    }

    /**
     * 在header末尾添加浮动header
     *
     * @param view
     */
    public void addFloatingHeader(View view) {
        this.addFloatingHeaderAt(getHeaderViewsCount(), view);
    }

    /**
     * 添加浮动header，在列表中以等大的Space占位，滚动时控件跟随Space移动
     * @param
     */
    public void addFloatingHeaderAt(int index, View view) {
        if (isFloatingHeader(view)) {
            return;
        }
        // Existing layout params must be FrameLayout ones; otherwise the view defaults to full
        // width and content height.
        FrameLayout.LayoutParams oldLP = (FrameLayout.LayoutParams) view.getLayoutParams();
        FrameLayout.LayoutParams params = oldLP == null ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) : oldLP;

        addView(view, params);
        // keeps the placeholder Space the same size as the header
        view.addOnLayoutChangeListener(spaceSyncListener);

        int index2 = 0;
        List<View> views = getHeaderViews();

        // Counts the floating Spaces before index to find the position in headerSpaces. Example:
        // headers [S1, A, S2] with index 3 gives index2 = 2. The index must not exceed the header
        // count.
        for (int i = 0; i < index; i++) {
            View v = views.get(i);
            index2 = spaceToView.containsKey(v) ? index2 + 1 : index2;
        }

        Space space = new Space(getContext());

        // The overriding addHeaderViewAt also puts a layout listener on the Space.
        addHeaderViewAt(index, space);
        spaceToView.put(space, view);
        headerSpaces.add(index2, space);

        viewListeners.put(view, spaceSyncListener);
    }

    /**
     * 移除浮动header及其占位的Space
     *
     * @param header
     * @return
     */
    public boolean removeFloatingHeader(View header) {
        boolean success = false;

        // The loop breaks right after the map is changed, so iteration never continues over the
        // modified map.
        for (Map.Entry<Space, View> entry : spaceToView.entrySet()) {
            if (entry.getValue() == header) {
                Space space = entry.getKey();

                // This goes through the override below, which also removes the Space's own
                // listener.
                success = removeHeaderView(space);

                if (success) {
                    spaceToView.remove(space);
                    headerSpaces.remove(space);
                    removeLayoutListener(header);
                    removeView(header);
                    postUpdateHeaderPositions();
                }
                break;
            }
        }

        return success;
    }

    @Override
    public boolean removeHeaderView(View header) {
        boolean result = super.removeHeaderView(header);
        // Floating views are not list headers, so the base call fails for them and they are
        // removed here instead.
        if (!result && isFloatingHeader(header)) {
            result = removeFloatingHeader(header);
        }

        if (result) {
            removeLayoutListener(header);
            postUpdateHeaderPositions();
        }

        return result;
    }

    private void postUpdateHeaderPositions() {
        post(new Runnable() {
            @Override
            public void run() {
                updateHeaderPositions();
            }
        });
    }

    private void removeLayoutListener(View header) {
        View.OnLayoutChangeListener listener = viewListeners.remove(header);
        header.removeOnLayoutChangeListener(listener);
    }

    @Override
    public boolean addHeaderView(View header) {
        return addHeaderViewAt(getHeaderViewsCount(), header);
    }

    @Override
    public boolean addHeaderViewAt(int index, View view) {
        // The listener is attached and recorded even when the insert fails.
        boolean result = super.addHeaderViewAt(index, view);

        View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateHeaderPositions();
            }
        };

        view.addOnLayoutChangeListener(listener);
        viewListeners.put(view, listener);

        return result;
    }

    /**
     * @param listener
     */
    public void setOnRefreshScrollListener(PullRefreshLayout.OnRefreshScrollListener listener) {
        this.refreshScrollListener = listener;
    }

    /**
     * 如果基类包含toolbar 应该将toolbar的高度传进来作为偏移量
     * @param height
     */
    public void setToolbarHeight(int height) {
        this.toolbarHeight = height;
    }

    /**
     * 当前view是否为浮动header
     *
     * @param header
     * @return
     */
    private boolean isFloatingHeader(View header) {
        for (Map.Entry<Space, View> entry : spaceToView.entrySet()) {
            if (entry.getValue() == header) {
                return true;
            }
        }
        return false;
    }
}

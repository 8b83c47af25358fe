/*
 * Adapter that joins fixed header views, the inner adapter's items and fixed footer views into one
 * range of positions. It shifts positions by the header count in both directions: for calls into
 * the inner adapter, and for the inner adapter's change events passed up through innerObserver.
 * Each header or footer view gets its own view type the first time it is used, and
 * onCreateViewHolder maps that type back to the view. In a GridLayoutManager the span lookup is
 * wrapped so fixed views get a full row.
 */
package com.quadarix.component.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps an adapter and shows header views before its items and footer views after them. Header
 * and footer view types are negative and the inner adapter's types are kept, so the inner types
 * must not be below zero. In a grid, headers and footers take a whole row.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types count up from the lowest int and footer types count up from half of it. So any
     * type below TYPE_FOOTER_BASE belongs to a header, and any other negative type belongs to a
     * footer.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Types are assigned lazily by getItemViewType and dropped on removal; the counters never go
     * down, so a removed view's type is never reused.
     */
    private final Map<View, Integer> headerTypes = new HashMap<>();
    private final Map<View, Integer> footerTypes = new HashMap<>();
    private int nextHeaderType = TYPE_HEADER_BASE;
    private int nextFooterType = TYPE_FOOTER_BASE;

    /**
     * Turns the inner adapter's events into events at this adapter's positions: with 2 headers,
     * inner item 3 is reported at position 5.
     */
    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is reported as a full refresh instead of being translated.
            notifyDataSetChanged();
        }
    };

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    /**
     * Returns the same adapter as getInnerAdapter.
     */
    public RecyclerView.Adapter getWrappedAdapter() {
        return innerAdapter;
    }

    /**
     * The live list is returned; changing it directly skips the change notifications and the type
     * bookkeeping.
     */
    public List<View> getHeaders() {
        return headers;
    }

    public List<View> getFooters() {
        return footers;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * True when the inner adapter has no items; headers and footers do not count.
     */
    public boolean isEmpty() {
        return innerAdapter.getItemCount() == 0;
    }

    public boolean addHeaderView(View header) {
        return insertHeaderView(headers.size(), header);
    }

    /**
     * A view already among the headers is refused.
     */
    public boolean insertHeaderView(int index, View header) {
        if (headers.contains(header)) {
            return false;
        }
        // An index outside 0 to the header count throws; a header's position equals its list
        // index, hence notifyItemInserted(index).
        headers.add(index, header);
        notifyItemInserted(index);
        return true;
    }

    public boolean removeHeaderView(View header) {
        int index = headers.indexOf(header);
        if (index < 0) {
            return false;
        }
        headers.remove(index);
        headerTypes.remove(header);
        notifyItemRemoved(index);
        return true;
    }

    public boolean addFooterView(View footer) {
        return insertFooterView(footers.size(), footer);
    }

    public boolean insertFooterView(int index, View footer) {
        if (footers.contains(footer)) {
            return false;
        }
        footers.add(index, footer);
        // Footers come after the headers and the inner items: with 2 headers and 5 items, footer
        // index 0 is at position 7.
        notifyItemInserted(getHeaderCount() + innerAdapter.getItemCount() + index);
        return true;
    }

    public boolean removeFooterView(View footer) {
        int index = footers.indexOf(footer);
        if (index < 0) {
            return false;
        }
        footers.remove(index);
        footerTypes.remove(footer);
        notifyItemRemoved(getHeaderCount() + innerAdapter.getItemCount() + index);
        return true;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + innerAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            View header = headers.get(position);
            Integer type = headerTypes.get(header);
            if (type == null) {
                // The first time a header is asked for, it takes the next free header type.
                type = nextHeaderType++;
                headerTypes.put(header, type);
            }
            return type;
        }
        if (isFooterPosition(position)) {
            // With 2 headers and 5 inner items, position 8 is footer index 1.
            View footer = footers.get(position - getHeaderCount() - innerAdapter.getItemCount());
            Integer type = footerTypes.get(footer);
            if (type == null) {
                type = nextFooterType++;
                footerTypes.put(footer, type);
            }
            return type;
        }
        // Inner types pass through unchanged, so a negative inner type would be taken for a header
        // or footer type in onCreateViewHolder.
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        // Fixed views have no stable id.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return RecyclerView.NO_ID;
        }
        return innerAdapter.getItemId(position - getHeaderCount());
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header type such as the lowest int searches the header list; types from
        // TYPE_FOOTER_BASE up to minus one search the footers.
        if (viewType < TYPE_FOOTER_BASE) {
            return new FixedViewHolder(detached(viewForType(headers, headerTypes, viewType)));
        }
        if (viewType < 0) {
            return new FixedViewHolder(detached(viewForType(footers, footerTypes, viewType)));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Searches the list in order for the view whose assigned type matches; returns null if none
     * does.
     */
    private static View viewForType(List<View> views, Map<View, Integer> types, int viewType) {
        for (View view : views) {
            Integer type = types.get(view);
            // The Integer is unboxed for the comparison, so equal values match even when they are
            // different boxes.
            if (type != null && type == viewType) {
                return view;
            }
        }
        return null;
    }

    /**
     * A header kept across adapters may still sit in the list it was shown in before.
     */
    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed views hold their own content; only inner holders are bound, at the position minus
        // the header count.
        if (holder instanceof FixedViewHolder) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Inner changes are passed on only while this wrapper is shown.
        innerAdapter.registerAdapterDataObserver(innerObserver);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            // The manager's existing lookup is kept and asked with inner positions, so the inner
            // adapter's span sizes still apply to its items.
            final GridLayoutManager.SpanSizeLookup innerLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        return gridManager.getSpanCount();
                    }
                    return innerLookup.getSpanSize(position - getHeaderCount());
                }
            });
        }
        // Forwarded so the inner adapter sees the attach as it would without the wrapper.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Paired with the register in onAttachedToRecyclerView, so a detached wrapper stops
        // forwarding inner changes.
        innerAdapter.unregisterAdapterDataObserver(innerObserver);
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holder for header and footer views; onBindViewHolder recognizes them by this class and skips
     * binding.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}

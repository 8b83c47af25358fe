package com.quadarix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadarix.image.ImageLoader;
import com.quadarix.metis.R;

import java.util.List;

/**
 * Shows an optional header row followed by one row per item, each rendered as a poster loaded from
 * a String URL into the row's ImageView. When set, the header takes adapter position 0 and shifts
 * every item down by one. getHeaderCount supplies that offset, and onBindViewHolder subtracts it
 * before looking up items. Subclasses can replace the holder factories and the bind methods.
 */
public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;

    private OnPosterClickListener listener;
    /**
     * The header row's item, shown first when set; the content rows' items follow it.
     */
    private Object header;
    private List items;

    public void setHeader(Object header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected Object getHeader() {
        return header;
    }

    protected Object getItem(int contentPosition) {
        return items.get(contentPosition);
    }

    /**
     * Returns 0 or 1, so item rows occupy positions getHeaderCount() through getItemCount()-1.
     */
    private int getHeaderCount() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is TYPE_HEADER and positions 1 onward are TYPE_CONTENT;
        // without a header every position is content.
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == TYPE_HEADER ? createHeaderHolder(viewGroup, viewType) : createPosterHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // Both row kinds use PosterHolder, so the cast holds as long as the create methods
            // return one.
            bindHeader((PosterHolder) holder, position);
        } else {
            // With a header, adapter position 3 binds items.get(2); without one it binds
            // items.get(3).
            bindPoster((PosterHolder) holder, position - getHeaderCount());
        }
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty, so only the header, if any, is shown.
        return getHeaderCount() + (items == null ? 0 : items.size());
    }

    public interface OnPosterClickListener {
        /**
         * 点击监听
         *
         * @param position 位置
         */
        void onPosterClick(int position);
    }

    public void setOnPosterClickListener(OnPosterClickListener listener) {
        this.listener = listener;
    }

    protected PosterHolder createHeaderHolder(ViewGroup parent, int viewType) {
        return new PosterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_movie_detail_header, parent, false));
    }

    protected PosterHolder createPosterHolder(ViewGroup parent, int viewType) {
        return new PosterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_poster, parent, false));
    }

    protected void bindHeader(PosterHolder holder, int position) {
        // The header item is cast to a String url; anything else throws ClassCastException.
        holder.bind((String) getHeader(), position);
    }

    protected void bindPoster(PosterHolder holder, int position) {
        // Each item is cast to a String url, and the content position is passed along for
        // clicks.
        holder.bind((String) getItem(position), position);
    }

    public class PosterHolder extends RecyclerView.ViewHolder {
        /**
         * Set in bind and read by the click handler. The header reports its adapter position, 0,
         * while items report their content index.
         */
        private int position;

        public PosterHolder(View itemView) {
            super(itemView);
            // The handler is set once per holder and reads the listener at click time, so a
            // listener set later still takes effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPosterClick(position);
                    }
                }
            });
        }

        public void bind(String posterUrl, int position) {
            this.position = position;
            // The whole item view is cast to ImageView, so both layouts must have an ImageView as
            // their root.
            ImageLoader.getInstance().load(itemView.getContext(), posterUrl, (ImageView) itemView);
        }
    }
}

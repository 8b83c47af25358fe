package com.quadarix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadarix.image.ImageLoader;
import com.quadarix.metis.R;

public class DetailAdapter extends com.e.a.b_2 {
    private OnPosterClickListener listener;

    @Override
    protected RecyclerView.ViewHolder c(ViewGroup viewGroup, int headViewType) {
        return createHeaderHolder(viewGroup, headViewType);
    }

    @Override
    protected void c(RecyclerView.ViewHolder holder, int position) {
        bindHeader((PosterHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder d(ViewGroup viewGroup, int contentViewType) {
        return createPosterHolder(viewGroup, contentViewType);
    }

    @Override
    protected void d(RecyclerView.ViewHolder holder, int contentPosition) {
        bindPoster((PosterHolder) holder, contentPosition);
    }

    @Override
    protected RecyclerView.ViewHolder e(ViewGroup viewGroup, int footerType) {
        return createPlaceholderHolder(viewGroup, footerType);
    }

    @Override
    protected void e(RecyclerView.ViewHolder holder, int footerPosition) {
        bindPlaceholder((PosterHolder) holder, footerPosition);
    }

    @Override
    public int getItemCount() {
        // Only delegates to the superclass count.
        return super.getItemCount();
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

    /**
     * Header rows use PosterHolder too, so the root of the header layout must be an ImageView,
     * which bind casts itemView to.
     */
    protected PosterHolder createHeaderHolder(ViewGroup parent, int viewType) {
        return new PosterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_movie_detail_header, parent, false));
    }

    protected PosterHolder createPosterHolder(ViewGroup parent, int viewType) {
        return new PosterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_poster, parent, false));
    }

    /**
     * Returns no holder, so footer views are never made here, and bindPlaceholder would be handed
     * null.
     */
    protected PosterHolder createPlaceholderHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void bindHeader(PosterHolder holder, int position) {
        // The header item from e() is cast to a String url; anything else throws
        // ClassCastException.
        holder.bind((String) e(), position);
    }

    protected void bindPoster(PosterHolder holder, int position) {
        // Each item from f is cast to a String url, and the content position is passed along for
        // clicks.
        holder.bind((String) f(position), position);
    }

    protected void bindPlaceholder(PosterHolder holder, int position) {

    }

    public class PosterHolder extends RecyclerView.ViewHolder {
        /**
         * Updated on every bind so the click listener reports the latest position.
         */
        private int position;

        public PosterHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on each click, so a listener set after binding still receives
                    // clicks.
                    if (listener != null) {
                        listener.onPosterClick(position);
                    }
                }
            });
        }

        public void bind(String posterUrl, int position) {
            this.position = position;
            // itemView is cast to ImageView, so the item_video_poster layout must have an
            // ImageView as its root.
            ImageLoader.getInstance().load(itemView.getContext(), posterUrl, (ImageView) itemView);
        }
    }
}

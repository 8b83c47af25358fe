/*
 * Feeds a list of CachedArticle rows into a RecyclerView, with one CacheDetailHolder per row
 * inflated from layout_setting_cache_detail. Each bind first sets the row's CacheRelativeLayout to
 * a list or grid look and a normal or edit look, from displayMode and editMode. It then fills the
 * holder's views from the article and attaches the click callback. The mode setters only store
 * flags, so rows change look only after they are bound again, for instance through setItems.
 */
package com.quadarix.activity.cache.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.cache.quality.Quality;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.CachedArticle;
import com.quadarix.widget.CacheRelativeLayout;

import java.util.List;

public class CacheDetailAdapter extends RecyclerView.Adapter<CacheDetailAdapter.CacheDetailHolder> {
    /**
     * These are the values setDisplayMode accepts; with any other value, updateLayout leaves a
     * row's look as it was.
     */
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;

    private List<CachedArticle> items;
    private int displayMode = MODE_MULTI;
    private boolean editMode;
    private CacheDetailItemClickListener itemClickListener;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean flag) {
        editMode = flag;
    }

    public void setOnItemClickListener(CacheDetailItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row; a null list shows
     * zero rows.
     */
    public void setItems(List<CachedArticle> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public CacheDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CacheDetailHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_cache_detail,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(CacheDetailHolder h, int position) {
        // bind layout
        updateLayout(h);
        // bind item data
        h.bind(items.get(position));
        // The listener is read at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are bound again.
        if (itemClickListener != null)
            h.itemView.setOnClickListener(v -> itemClickListener.onItemClick(h, items.get(position)));
    }

    private void updateLayout(CacheDetailHolder holder) {
        // The inflated layout's root must be a CacheRelativeLayout, or this cast throws
        // ClassCastException.
        CacheRelativeLayout layout = (CacheRelativeLayout) holder.itemView;
        switch (displayMode) {
            case MODE_SINGLE:
                if (editMode)
                    layout.showListEditMode();
                else
                    layout.showListMode();
                break;
            // This is the last case, so it needs no break.
            case MODE_MULTI:
                if (editMode)
                    layout.showGridEditMode();
                else
                    layout.showGridMode();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class CacheDetailHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cache_item_check)
        CheckBox cacheItemCheck;
        @BindView(R.id.setting_movie_iv_pic)
        ImageView settingMovieIvPic;
        @BindView(R.id.setting_movie_iv_title)
        TextView settingMovieIvTitle;
        @BindView(R.id.setting_movie_tv_resolution)
        TextView settingMovieTvResolution;
        @BindView(R.id.setting_movie_tv_size)
        TextView settingMovieTvSize;

        public CacheDetailHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(CachedArticle data) {
            settingMovieIvTitle.setText(data.getTitle());
            // The quality code is the article's getLink value, passed to Quality.toDisplayName,
            // which upper-cases it, so a null link throws NullPointerException. The size view
            // shows getImageUrl as is.
            settingMovieTvResolution.setText(Quality.toDisplayName(data.getLink()));
            settingMovieTvSize.setText(data.getImageUrl());
            settingMovieIvPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().load(settingMovieIvPic.getContext(), data.getAuthor(), settingMovieIvPic);
            // The check box mirrors isRead on every bind, so a reused row never keeps the previous
            // article's check.
            cacheItemCheck.setChecked(data.isRead());
        }

        /**
         * Flips only the on-screen check; nothing here writes it back to the article.
         */
        public void toggleChecked() {
            cacheItemCheck.setChecked(!cacheItemCheck.isChecked());
        }

        public boolean isChecked() {
            return cacheItemCheck.isChecked();
        }
    }

    public interface CacheDetailItemClickListener {
        void onItemClick(CacheDetailHolder holder, CachedArticle data);
    }
}

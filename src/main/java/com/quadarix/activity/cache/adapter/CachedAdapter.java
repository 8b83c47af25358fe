/*
 * Feeds a list of CachedArticleGroup entries into a RecyclerView, with one CachedHolder per row
 * inflated from layout_setting_cached. Binding sets the row's list or grid look and edit look from
 * displayMode and editMode. It then fills the title, image, a summary line and the check box from
 * the group. The constructor's context is used by holders to get a group's directory size text.
 * Flag changes show only after rows are bound again.
 */
package com.quadarix.activity.cache.adapter;

import android.content.Context;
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
import com.quadarix.activity.cache.util.CacheFiles;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.CachedArticleGroup;
import com.quadarix.widget.CacheRelativeLayout;

import java.util.List;

public class CachedAdapter extends RecyclerView.Adapter<CachedAdapter.CachedHolder> {
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;
    private CachedItemClickListener itemClickListener;
    private List<CachedArticleGroup> items;
    private boolean editMode;
    /**
     * Starts in MODE_MULTI, the grid look. A displayMode other than MODE_SINGLE or MODE_MULTI
     * leaves rows unchanged in updateLayout.
     */
    private int displayMode = MODE_MULTI;

    private Context context;

    public CachedAdapter(Context context) {
        this.context = context;

    }


    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean flag) {
        // Only stores the flag; rows already on screen keep their look until they are bound again.
        editMode = flag;
    }

    public void setOnItemClickListener(CachedItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setItems(List<CachedArticleGroup> items) {
        // Keeps the caller's list reference and redraws all rows; a null list counts as empty.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public CachedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CachedHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_cached,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(CachedHolder holder, int position) {
        // bind layout
        updateLayout(holder);
        // bind item data
        holder.bind(items.get(position));
        if (itemClickListener != null)
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(holder, items.get(position)));
    }

    private void updateLayout(CachedHolder holder) {
        // The row root from layout_setting_cached must be a CacheRelativeLayout, or this cast
        // throws ClassCastException.
        CacheRelativeLayout layout = (CacheRelativeLayout) holder.itemView;
        switch (displayMode) {
            case MODE_SINGLE:
                if (editMode)
                    layout.showListEditMode();
                else
                    layout.showListMode();
                break;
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

    public interface CachedItemClickListener {
        void onItemClick(CachedHolder holder, CachedArticleGroup data);
    }

    /**
     * Row views for one group. The adapter's context is reachable here because the holder is an
     * inner class, and ButterKnife fills the fields in the constructor.
     */
    public class CachedHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cache_item_check)
        CheckBox cacheItemCheck;
        @BindView(R.id.setting_cache_iv_pic)
        ImageView settingCacheIvPic;
        @BindView(R.id.setting_cache_tv_title)
        TextView settingCacheTvTitle;
        @BindView(R.id.setting_cache_tv_number)
        TextView settingCacheTvNumber;

        public CachedHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(CachedArticleGroup data) {
            settingCacheTvTitle.setText(data.getGroupName());
            settingCacheIvPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is loaded from the group's getDescription value.
            ImageLoader.getInstance().load(settingCacheIvPic.getContext(), data.getDescription(), settingCacheIvPic);

            // With several articles, the line shows the count, a fixed label, a slash and the
            // group directory's size text, so 3 articles start with "3". With exactly one article,
            // it shows that article's quality label and getImageUrl. With none, neither branch
            // runs and the line keeps its earlier text.
            if (data.getArticles().size() > 1) {
                settingCacheTvNumber.setText(
                        String.format("%s个视频/%s", String.valueOf(data.getArticles().size()), CacheFiles.getDirSizeText(context, data.getGroupName())));
            } else if (data.getArticles().size() == 1) {
                settingCacheTvNumber.setText(String.format("%s %s",
                        Quality.toDisplayName(data.getArticles().get(0).getLink()),
                        data.getArticles().get(0).getImageUrl()));
            }
            // The check box follows the group's isExpanded flag.
            cacheItemCheck.setChecked(data.isExpanded());
        }

        public void toggleChecked() {
            cacheItemCheck.setChecked(!cacheItemCheck.isChecked());
        }

        public boolean isChecked() {
            return cacheItemCheck.isChecked();
        }
    }
}

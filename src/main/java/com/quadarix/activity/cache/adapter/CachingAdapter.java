/*
 * Shows RealmRecord entries as progress rows in a RecyclerView, with one CachingHolder per row
 * inflated from layout_setting_caching. onBindViewHolder sets the list or grid look and edit look
 * first. Then bindItem fills the row: a title, a progress bar scaled by the record's width and
 * count, a status line chosen by its height value, an image and the check box. Binding lives in
 * the adapter, and the holder only exposes public view fields. The click handler is attached on
 * every bind, and the listener is checked at click time.
 */
package com.quadarix.activity.cache.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.base.helper.StringUtils;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.RealmRecord;
import com.quadarix.widget.CacheRelativeLayout;

import java.util.List;

public class CachingAdapter extends RecyclerView.Adapter<CachingAdapter.CachingHolder> {
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;
    private CachingItemClickListener itemClickListener;
    private List<RealmRecord> items;
    private boolean editMode;
    private int displayMode = MODE_MULTI;

    /**
     * bindItem uses this context to load the progress drawables and status colors.
     */
    private Context context;

    public CachingAdapter(Context context) {
        this.context = context;

    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean flag) {
        editMode = flag;
    }

    public void setOnItemClickListener(CachingItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Stores the caller's list reference and redraws every row; a null list counts as no rows.
     */
    public void setItems(List<RealmRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public CachingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CachingHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_caching,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(CachingHolder holder, int position) {
        // bind layout
        updateLayout(holder);
        // bind item data
        bindItem(holder, position);
    }

    private void bindItem(CachingHolder holder, int position) {
        RealmRecord data = items.get(position);
        // The title is getPoster passed through StringUtils.truncate with a limit of 8.
        holder.settingCacheTvTitle.setText(StringUtils.truncate(data.getPoster(), 8));
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // width 200 and count 50, the bar shows a quarter filled.
        holder.progressBar.setMax(data.getWidth());

        holder.settingCacheTvSize.setText(data.getCover());
        // getHeight picks the status. The cases 2, 3 and 4 and the default each set progress,
        // drawable, status text and text color, so no branch leaves the previous record's values
        // on a reused row.
        switch (data.getHeight()) {
            // Uses the pause drawable, the red color and a fixed status label.
            case 2:
                holder.progressBar.setProgress(data.getCount());
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.pause_progressbg));
                holder.settingCacheTvSpeed.setTextColor(context.getResources().getColor(R.color.red_base_setting_exitColor));
                holder.settingCacheTvSpeed.setText("已暂停");
                break;
            // Uses the start drawable and blue text showing the record's getUrl value.
            case 3:
                holder.progressBar.setProgress(data.getCount());
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.start_progressbg));
                holder.settingCacheTvSpeed.setText(data.getUrl());
                holder.settingCacheTvSpeed.setTextColor(context.getResources().getColor(R.color.blue));
                break;

            // This state sets its own progress and drawable, so a reused row shows this record's
            // bar.
            case 4:
                holder.progressBar.setProgress(data.getCount());
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.pause_progressbg));
                holder.settingCacheTvSpeed.setTextColor(context.getResources().getColor(R.color.red_base_setting_exitColor));
                holder.settingCacheTvSpeed.setText(data.getShareContent());
                break;
            // Any other height, including 0 or 1, shows the start drawable with a fixed label in
            // the black40 color.
            default:
                holder.progressBar.setProgress(data.getCount());
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.start_progressbg));
                holder.settingCacheTvSpeed.setText("等待缓存");
                holder.settingCacheTvSpeed.setTextColor(context.getResources().getColor(R.color.black40));

                break;
        }
        holder.settingCacheIvPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image comes from getShareUrl and the check box state from isFlag.
        ImageLoader.getInstance().load(holder.settingCacheIvPic.getContext(), data.getShareUrl(), holder.settingCacheIvPic);
        holder.cacheItemCheck.setChecked(data.isFlag());

        // Each bind replaces the row's old listener with a new one that captures this record, so a
        // click reports the record that was bound. It does nothing while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(holder, data);
            }
        });
    }

    private void updateLayout(CachingHolder holder) {
        // The row root must be a CacheRelativeLayout, or this cast throws ClassCastException.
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

    public interface CachingItemClickListener {
        void onItemClick(CachingHolder holder, RealmRecord data);
    }

    /**
     * The fields are public, ButterKnife fills them in the constructor, and bindItem writes to
     * them directly.
     */
    public class CachingHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cache_item_check)
        public CheckBox cacheItemCheck;
        @BindView(R.id.setting_cache_iv_pic)
        public ImageView settingCacheIvPic;
        @BindView(R.id.setting_cache_tv_title)
        public TextView settingCacheTvTitle;
        @BindView(R.id.progressBar)
        public ProgressBar progressBar;
        @BindView(R.id.setting_cache_tv_size)
        public TextView settingCacheTvSize;
        @BindView(R.id.setting_cache_tv_speed)
        public TextView settingCacheTvSpeed;

        public CachingHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Changes only the shown check, not the record's flag.
         */
        public void toggleChecked() {
            cacheItemCheck.setChecked(!cacheItemCheck.isChecked());
        }

        public boolean isChecked() {
            return cacheItemCheck.isChecked();
        }
    }
}

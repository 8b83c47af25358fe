/*
 * Shows FavoriteVideo items in a RecyclerView, using one movie row layout filled through
 * MovieHolder. Each bind runs bindHolder, which applies the shared displayMode and editMode to the
 * row, fills the title, badge, picture and checkbox from the video at that position, and, if a
 * listener is set, wires a click that reports the holder and video. setVideos swaps the data and
 * refreshes all rows. The edit and display setters only store values that take effect on the next
 * rebind.
 */
package com.quadarix.activity.favorite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.persistence.FavoriteVideo;
import com.quadarix.widget.ArticleRelativeLayout;
import com.quadarix.widget.BGABadgeTextView;

import java.util.List;

public class FavoriteMovieAdapter extends RecyclerView.Adapter<FavoriteMovieAdapter.MovieHolder> {
    private List<FavoriteVideo> videos;
    private FavoriteMovieAdapter.OnMovieClickListener listener;
    private boolean editMode;
    private static final int VIEW_MODE_LIST = 0;
    private static final int VIEW_MODE_GRID = 1;
    /**
     * Grid by default. Values other than 0 and 1 passed to setDisplayMode make applyDisplayMode
     * leave the row's look unchanged.
     */
    private int displayMode = VIEW_MODE_GRID;

    @Override
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, int position) {
        bindHolder(holder, position);
    }

    public boolean getEditMode() {
        return editMode;
    }


    /**
     * Does not refresh anything itself, so the caller must rebind visible rows before they show
     * the edit look.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnMovieClickListener(FavoriteMovieAdapter.OnMovieClickListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * A null list is accepted and counts as zero items in getItemCount. The list is kept by
     * reference.
     */
    public void setVideos(List<FavoriteVideo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * viewType is unused, so all rows share layout_setting_favorite_movie.
     */
    public FavoriteMovieAdapter.MovieHolder createHolder(ViewGroup parent, int viewType) {
        return new MovieHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_setting_favorite_movie, parent, false));
    }

    public void bindHolder(final FavoriteMovieAdapter.MovieHolder holder, final int position) {
        applyDisplayMode(holder);
        holder.bindVideo(videos.get(position));
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video is looked up from the current list at click time, using the
                    // position captured at bind.
                    listener.onMovieClick(holder, videos.get(position));
                }
            });
        }
    }
    private void applyDisplayMode(FavoriteMovieAdapter.MovieHolder holder) {
        // The row layout's root must be an ArticleRelativeLayout for this cast to succeed.
        ArticleRelativeLayout articleRl = (ArticleRelativeLayout) holder.itemView;
        switch (displayMode) {
            case VIEW_MODE_LIST:
                if (editMode) {
                    articleRl.showListEditMode();
                } else {
                    articleRl.showListMode();
                }
                break;
            case VIEW_MODE_GRID:
                if (editMode) {
                    articleRl.showGridEditMode();
                } else {
                    articleRl.showGridMode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public class MovieHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.favorite_item_check)
        CheckBox movieItemCheck;
        @BindView(R.id.setting_movie_iv_pic)
        ImageView settingMovieIvPic;
        @BindView(R.id.setting_movie_iv_title)
        BGABadgeTextView settingMovieIvTitle;

        public MovieHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindVideo(FavoriteVideo video) {
            settingMovieIvTitle.setText(video.getTitle());
            // One of resetBadge or hideBadge runs on every bind, so a recycled row never keeps the
            // badge state of the video it showed before.
            if(video.isNew()){
                settingMovieIvTitle.resetBadge();
            }else {
                settingMovieIvTitle.hideBadge();
            }

            ImageLoader.getInstance().load(settingMovieIvPic.getContext(),video.getIcon(),settingMovieIvPic);

            // The checkbox is seeded from the model. toggleCheck later changes only the view, not
            // the FavoriteVideo.
            movieItemCheck.setChecked(video.getChecked());
        }

        public void toggleCheck() {
            movieItemCheck.setChecked(!movieItemCheck.isChecked());
        }

        public boolean isChecked() {
            return movieItemCheck.isChecked();
        }
    }

    public interface OnMovieClickListener {
        void onMovieClick(MovieHolder holder, FavoriteVideo video);
    }
}

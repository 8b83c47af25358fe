/*
 * Shows browsing-history SubjectItem entries in a RecyclerView, reusing the favorite movie row
 * layout and filling it through MovieHolder. bindHolder sets the row's look from the shared
 * displayMode and editMode, then fills the title, picture and checkbox from the history item at
 * that position. When a listener is set, bindHolder also wires a click that reports the holder and
 * item. setHistories replaces the data and refreshes every row, while the mode setters only store
 * values used at the next bind.
 */
package com.quadarix.activity.favorite.adapter;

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
import com.quadarix.model.SubjectItem;
import com.quadarix.widget.ArticleRelativeLayout;

import java.util.List;

public class HistoryVideoAdapter extends RecyclerView.Adapter<HistoryVideoAdapter.MovieHolder> {
    private List<SubjectItem> histories;
    private HistoryVideoAdapter.OnHistoryClickListener listener;
    private boolean editMode;
    private static final int VIEW_MODE_LIST = 0;
    private static final int VIEW_MODE_GRID = 1;
    /**
     * Grid by default. An unknown value makes applyDisplayMode leave the row's look unchanged.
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
     * Stores the flag only. A rebind is needed before visible rows change to or from the edit
     * look.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnHistoryClickListener(HistoryVideoAdapter.OnHistoryClickListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * A null list is allowed and gives zero rows. The list is kept by reference.
     */
    public void setHistories(List<SubjectItem> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    public HistoryVideoAdapter.MovieHolder createHolder(ViewGroup parent, int viewType) {
        return new HistoryVideoAdapter.MovieHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_setting_favorite_movie, parent, false));
    }

    public void bindHolder(final HistoryVideoAdapter.MovieHolder holder, final int position) {
        applyDisplayMode(holder);
        holder.bindHistory(histories.get(position));
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from the current list at click time, using the position
                    // captured at bind.
                    listener.onHistoryClick(holder, histories.get(position));
                }
            });
        }
    }
    private void applyDisplayMode(HistoryVideoAdapter.MovieHolder holder) {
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
        // A null list, as before setHistories is called, counts as empty.
        return histories == null ? 0 : histories.size();
    }

    public class MovieHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.favorite_item_check)
        CheckBox movieItemCheck;
        @BindView(R.id.setting_movie_iv_pic)
        ImageView settingMovieIvPic;
        @BindView(R.id.setting_movie_iv_title)
        TextView settingMovieIvTitle;

        public MovieHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindHistory(SubjectItem history) {
            settingMovieIvTitle.setText(history.getTitle());
            com.quadarix.image.ImageLoader.getInstance().load(settingMovieIvPic.getContext(),history.getIcon(),settingMovieIvPic);
            // The checkbox starts from the item's checked flag. toggleCheck changes only the view,
            // so the next bind restores the model's value.
            movieItemCheck.setChecked(history.isChecked());
        }

        public void toggleCheck() {
            movieItemCheck.setChecked(!movieItemCheck.isChecked());
        }

        public boolean isChecked() {
            return movieItemCheck.isChecked();
        }
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(HistoryVideoAdapter.MovieHolder holder, SubjectItem history);
    }
}

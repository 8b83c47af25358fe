/*
 * Shows FavoriteArticle items in a RecyclerView, inflating the same row layout for each item and
 * filling it through ArticleHolder. On each bind, bindHolder first sets the row's list or grid
 * look and its edit look from the adapter-wide displayMode and editMode fields. It then fills the
 * views from the article at that position and, when a listener is set, wires a row click that
 * reports the holder and article. setArticles replaces the data and refreshes every row, while the
 * mode setters only store their value until the next rebind.
 */
package com.quadarix.activity.favorite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.component.tag.TagHelper;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.persistence.FavoriteArticle;
import com.quadarix.widget.ArticleRelativeLayout;
import com.quadarix.widget.AspectRatioRelativeLayout;
import com.quadarix.widget.LeftBottomCropImageView;

import java.util.List;

public class FavoriteArticleAdapter extends RecyclerView.Adapter<FavoriteArticleAdapter.ArticleHolder> {
    private List<FavoriteArticle> articles;
    private OnArticleClickListener listener;
    private boolean editMode;
    private static final int VIEW_MODE_LIST = 0;
    private static final int VIEW_MODE_GRID = 1;
    /**
     * Grid is the default look. Any int is accepted by setDisplayMode, and values other than 0 and
     * 1 leave the row's look as it was, because applyDisplayMode skips them.
     */
    private int displayMode = VIEW_MODE_GRID;

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ArticleHolder holder, int position) {
        bindHolder(holder, position);
    }

    public boolean getEditMode() {
        return editMode;
    }


    /**
     * Only stores the flag. Visible rows switch between the normal and edit look only after the
     * caller triggers a rebind, for example with notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnArticleClickListener(OnArticleClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference. Null is allowed and yields zero items.
     */
    public void setArticles(List<FavoriteArticle> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * viewType is ignored, so every row uses the same layout. Inflating with attachToRoot false
     * leaves adding the view to the RecyclerView.
     */
    public ArticleHolder createHolder(ViewGroup parent, int viewType) {
        return new ArticleHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_setting_favorite_article, parent, false));
    }

    public void bindHolder(final ArticleHolder holder, final int position) {
        applyDisplayMode(holder);
        holder.bindArticle(articles.get(position));
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article is read again from the current list at click time, using the
                    // position captured when the row was bound.
                    listener.onArticleClick(holder, articles.get(position));
                }
            });
        }
    }

    private void applyDisplayMode(ArticleHolder holder) {
        // The cast requires the inflated layout's root to be an ArticleRelativeLayout, or binding
        // fails with a ClassCastException.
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
        // A null list, as before the first setArticles call, counts as empty, so the RecyclerView
        // requests no rows.
        return articles == null ? 0 : articles.size();
    }

    public class ArticleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.favorite_item_check)
        CheckBox itemCheck;
        @BindView(R.id.item_img)
        LeftBottomCropImageView itemImg;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_tag)
        TextView itemTag;
        @BindView(R.id.favorite_item_content)
        AspectRatioRelativeLayout itemRightRl;

        public ArticleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindArticle(FavoriteArticle article) {
            itemTitle.setText(article.getTitle());
            ImageLoader.getInstance().load(itemImg.getContext(),article.getImageUrl(),itemImg);
            itemCheck.setChecked(article.getChecked());

            String tagColor=article.getTagColor();
            // The label is the daily_tag string resource formatted with the article's tag.
            // TagHelper then styles it with the article's tag color.
            TagHelper.applyTag(itemTag,itemView.getResources().getString(R.string.daily_tag, article.getTag()),tagColor);

        }

        /**
         * Flips only the checkbox and not the article's stored checked state, so the next
         * bindArticle restores the value from the model.
         */
        public void toggleCheck() {
            itemCheck.setChecked(!itemCheck.isChecked());
        }

        public boolean isChecked() {
            return itemCheck.isChecked();
        }
    }


    public interface OnArticleClickListener {
        void onArticleClick(ArticleHolder holder, FavoriteArticle article);
    }
}

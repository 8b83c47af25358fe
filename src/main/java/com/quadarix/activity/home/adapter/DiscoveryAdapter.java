/*
 * Shows DiscoveryItem cards in a RecyclerView, each with a background image loaded through
 * ImageLoadFactory plus a Chinese and an English name. setItems swaps in a new list and redraws
 * everything. onCreateViewHolder and onBindViewHolder delegate to the public createHolder and
 * bindHolder. Tapping a card opens ArticleListActivity with that card's item as an extra.
 */
package com.quadarix.activity.home.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.article.ArticleListActivity;
import com.quadarix.base.utils.ListUtils;
import com.quadarix.image.stack.ImageLoadFactory;
import com.quadarix.model.DiscoveryItem;

import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter<DiscoveryAdapter.DiscoveryItemHolder> {
    /**
     * Null until setItems is called; the given list is kept by reference.
     */
    private List<DiscoveryItem> items;

    @Override
    public DiscoveryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DiscoveryItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setItems(List<DiscoveryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public DiscoveryItemHolder createHolder(ViewGroup parent, int viewType) {
        return new DiscoveryItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery, parent, false));
    }

    public void bindHolder(DiscoveryItemHolder holder, int position) {
        // position indexes items directly, so it must be below the list size.
        holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }


    public static class DiscoveryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.discovery_item_background)
        ImageView backGroundImg;
        @Bind(R.id.discovery_item_text_chinese)
        TextView textCh;
        @Bind(R.id.discovery_item_text_english)
        TextView textEng;

        private DiscoveryItem item;

        public DiscoveryItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder handles its own clicks and opens whichever item was bound to it last.
            itemView.setOnClickListener(this);
        }

        public void bindItem(DiscoveryItem item) {
            this.item = item;
            ImageLoadFactory.getInstance().loadImage(backGroundImg.getContext(), item.getImageUrl(), backGroundImg);
            textCh.setText(item.getChineseName());
            // The English name is upper-cased for display and must be non-null here.
            textEng.setText(item.getEnglishName().toUpperCase());
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The flag is added on every click, so the view's context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(v.getContext(), ArticleListActivity.class);
            intent.putExtra("DISCOVER_LIST_EXTRA", item);
            v.getContext().startActivity(intent);
        }
    }
}

/*
 * Feeds a list of DiscoveryItem entries to a RecyclerView, inflating one item_discovery holder per
 * row. setItems swaps the whole list and redraws it. Each holder keeps the item it last showed, so
 * a tap opens ArticleListActivity with that item attached.
 */
package com.quadarix.activity.home.discovery;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.article.ArticleListActivity;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.DiscoveryItem;
import com.zenrevo.utils.ListUtils;

import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter {
    private List<DiscoveryItem> items;

    public void setItems(List<DiscoveryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place holders are made, and it
        // ignores viewType, so every holder here is a DiscoveryItemHolder.
        bindItemHolder((DiscoveryItemHolder)holder, position);
    }

    public DiscoveryItemHolder createItemHolder(ViewGroup parent, int viewType) {
        DiscoveryItemHolder holder = new DiscoveryItemHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery, parent, false)
        );

        return holder;
    }

    public void bindItemHolder(DiscoveryItemHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(items);
    }

    public static class DiscoveryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.discovery_item_background)
        ImageView backGroundImg;
        @BindView(R.id.discovery_item_text_chinese)
        TextView textCh;
        @BindView(R.id.discovery_item_text_english)
        TextView textEng;
        private DiscoveryItem item;

        public DiscoveryItemHolder(View itemView) {
            super(itemView);
            // The views must be bound before bind runs. The click listener is set once per holder
            // and reads whatever item was bound last, so a recycled holder opens the list for the
            // item it now shows.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(DiscoveryItem item){
            this.item = item;
            ImageLoader.getInstance().load(backGroundImg.getContext(), item.getImageUrl() ,backGroundImg);
            textCh.setText(item.getChineseTitle());
            // The English title is shown in upper case, for example "Travel" becomes "TRAVEL".
            textEng.setText(item.getEnglishTitle().toUpperCase());
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // NEW_TASK lets startActivity work even when the view's context is not an Activity.
            // The receiving side has to read the item under the same key, "DISCOVER_LIST_EXTRA".
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(v.getContext(), ArticleListActivity.class);
            intent.putExtra("DISCOVER_LIST_EXTRA",  item);
            v.getContext().startActivity(intent);
        }
    }
}

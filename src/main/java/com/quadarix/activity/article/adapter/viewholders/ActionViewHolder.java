/*
 * Wraps an item view so that a tap anywhere on it asks the shared article adapter to show all its
 * items; the holder binds no data and keeps only the adapter it was given.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quadarix.activity.article.adapter.ArticleDetailAdapter;

public class ActionViewHolder extends RecyclerView.ViewHolder {
    private ArticleDetailAdapter adapter;

    public ActionViewHolder(View itemView, ArticleDetailAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionViewHolder.this.adapter.showAllItems();
            }
        });
    }
}

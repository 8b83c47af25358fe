/*
 * Shows a list of posts as article rows using NormalArticleHolder. setItems replaces the list with
 * a copy and redraws. Each holder is given the current list when bound, so opening an article
 * pages through the list its row came from. The two show methods only display toasts.
 */
package com.quadarix.activity.article;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.activity.R;
import com.quadarix.activity.home.dailypost.NormalArticleHolder;
import com.quadarix.model.PostItem;
import com.zenrevo.utils.ResourceUtils;
import com.zenrevo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表，每行一篇文章，点击打开文章详情
 */
public class ArticleListAdapter extends RecyclerView.Adapter<NormalArticleHolder> {
    private List<PostItem> items = new ArrayList<>();
    /**
     * Width of each row in pixels; 0 keeps the width of the layout.
     */
    private final int itemWidth;

    public ArticleListAdapter() {
        // Rows keep the width of the inflated layout.
        this(0);
    }

    public ArticleListAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * The list is copied into a new one, so a detail screen opened earlier keeps the list it was
     * given. A null list empties the adapter.
     */
    public void setItems(List<PostItem> posts) {
        items = posts == null ? new ArrayList<PostItem>() : new ArrayList<>(posts);
        notifyDataSetChanged();
    }

    public void showLoadFailed() {
        ToastUtils.show(ResourceUtils.getString(R.string.network_error));
    }

    public void showError() {
        ToastUtils.show(ResourceUtils.getString(R.string.error_common_msg));
    }

    @Override
    public NormalArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artical_normal, parent, false);
        // A width of 0 or less keeps the inflated layout's width; otherwise each row is forced to
        // itemWidth pixels.
        if (itemWidth > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = itemWidth;
            view.setLayoutParams(params);
        }
        // The detail screen pages through the same list; there are no day groups here.
        return new NormalArticleHolder(view, items, null);
    }

    @Override
    public void onBindViewHolder(NormalArticleHolder holder, int position) {
        // Holders are reused across setItems calls and were created with the list current at that
        // time, so the list is set again on every bind.
        holder.setPostList(items);
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

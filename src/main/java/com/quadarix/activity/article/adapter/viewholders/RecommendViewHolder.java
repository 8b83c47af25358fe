/*
 * Shows a titled block of recommended videos using the search result video component.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.search.fragment.component.SearchResultVideo;
import com.quadarix.model.VideoItem;

import java.util.List;

public class RecommendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.article_detail_recommend_title) protected TextView titleTextView;
    @BindView(R.id.article_detail_recommend) protected SearchResultVideo recommendVideos;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Passes the list's size as the count so every video in the list is shown, then hides the
     * component's check-more and result-count views on every bind.
     */
    public void bindRecommend(String title, List<VideoItem> videoList) {
        titleTextView.setText(title);
        recommendVideos.showResults(videoList.size(), videoList);
        recommendVideos.getSearchResultCheckMore().setVisibility(View.GONE);
        recommendVideos.getSearchResultCount().setVisibility(View.GONE);
    }
}

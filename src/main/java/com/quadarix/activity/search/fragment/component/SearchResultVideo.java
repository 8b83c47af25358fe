/*
 * Shows one horizontal row of video search results, built like the article row but with a
 * SearchVideoAdapter. showResults fills the adapter and label or hides the row when there are no
 * items, and a "check more" tap posts an event naming the video list activity with the stored
 * total.
 */
package com.quadarix.activity.search.fragment.component;

import android.content.Context;
import android.util.AttributeSet;

import com.quadarix.activity.R;
import com.quadarix.activity.search.VideoListActivity;
import com.quadarix.activity.search.adapter.SearchVideoAdapter;
import com.quadarix.activity.search.fragment.SearchResultFragment;
import com.quadarix.model.VideoItem;
import com.zenrevo.utils.ListUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchResultVideo extends SearchResultBaseList {

    /**
     * The count initializer runs after the superclass constructor, which is harmless because count
     * is only set later in showResults; adapter, set during construction, has no initializer to
     * reset it.
     */
    private int count = 0;
    private SearchVideoAdapter adapter;

    public SearchResultVideo(Context context) {
        super(context);
    }

    public SearchResultVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs inside the superclass constructor after the base views are bound, so
        // searchResultList is already available.
        adapter = new SearchVideoAdapter();
        searchResultList.setAdapter(adapter);
    }

    public void showResults(int total, List<VideoItem> items) {
        // A null or empty list hides the row and leaves the previous count and videos in place.
        if (ListUtils.isEmpty(items)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        count = total;
        searchResultCount.setText(getResources().getString(R.string.search_result_video_count, total));
        adapter.setVideos(items);
        // Hidden only when total is 1; for example total 7 keeps the link visible.
        setCheckMoreVisible(total != 1);
    }

    @Override
    protected void onMoreClick() {
        // The event carries the video list activity class and the last total shown.
        EventBus.getDefault().post(new SearchResultFragment.SearchResultEvent(VideoListActivity.class, count));
    }
}

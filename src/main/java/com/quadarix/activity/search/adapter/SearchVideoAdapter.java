/*
 * A RecyclerView adapter that inflates the video_item layout into a VideoItemHolder for each row
 * and binds it to the VideoItem at that position; setVideos replaces the list and redraws all
 * rows.
 */
package com.quadarix.activity.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.activity.R;
import com.quadarix.component.holder.VideoItemHolder;
import com.quadarix.model.VideoItem;
import com.zenrevo.utils.ListUtils;

import java.util.List;

public class SearchVideoAdapter extends RecyclerView.Adapter<VideoItemHolder> {
    private List<VideoItem> videos;

    public void setVideos(List<VideoItem> videos) {
        // The caller's list is kept by reference, so later changes to it show only after another
        // notify call.
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Until setVideos is called the list is null, so the count goes through
        // ListUtils.sizeOrZero instead of videos.size().
        return ListUtils.sizeOrZero(videos);
    }

    @Override
    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VideoItemHolder holder, int position) {
        holder.bind(videos.get(position));
    }

    /**
     * Public and overridable so subclasses can change the item's layout; attachToRoot false gives
     * the view the parent's layout params without adding it, since RecyclerView adds it itself.
     */
    public VideoItemHolder createVideoHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);
        return new VideoItemHolder(view);
    }


}

/*
 * Grid variant of the video adapter that inflates the same item layout but stretches each item to
 * the full width of its cell.
 */
package com.quadarix.activity.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.activity.R;
import com.quadarix.component.holder.VideoItemHolder;

public class SearchVideoGridAdapter extends SearchVideoAdapter {
    @Override
    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public VideoItemHolder createVideoHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);
        // Inflating with a parent gives the view layout params, so params is not null here;
        // MATCH_PARENT replaces whatever width video_item declares, letting the item fill its grid
        // column.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        return new VideoItemHolder(view);
    }
}

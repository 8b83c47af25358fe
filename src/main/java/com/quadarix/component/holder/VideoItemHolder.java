/*
 * View holder that shows a video's poster and title and opens its detail page on tap. The click
 * listener is set once and reads whichever item was bound last, so a recycled holder opens the
 * right video.
 */
package com.quadarix.component.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadarix.activity.VideoDetailActivity;
import com.quadarix.image.ImageLoader;
import com.quadarix.metis.R;
import com.quadarix.model.VideoItem;

/**
 * One video of a list (layout video_item): poster and title. A tap opens the video's detail page.
 */
public class VideoItemHolder extends RecyclerView.ViewHolder {

    private final ImageView posterImg;
    private final TextView posterTitle;
    private VideoItem item;

    public VideoItemHolder(View itemView) {
        super(itemView);
        posterImg = (ImageView) itemView.findViewById(R.id.poster_img);
        posterTitle = (TextView) itemView.findViewById(R.id.poster_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first bind do nothing.
                if (item != null) {
                    VideoDetailActivity.start(v.getContext(), item.getSid());
                }
            }
        });
    }

    public void bind(VideoItem item) {
        this.item = item;
        posterTitle.setText(item.getTitle());
        // The poster is loaded through the shared ImageLoader into the same ImageView on every
        // bind.
        ImageLoader.getInstance().load(posterImg.getContext(), item.getIcon(), posterImg);
    }
}

/*
 * Lists trailers in a RecyclerView as a poster image and title, and opens PlayerActivity for a
 * trailer when its row is tapped. The holder remembers the trailer from its latest bind, and the
 * click handler, set once in the constructor, reads it at tap time. A recycled row therefore
 * launches the trailer it currently shows.
 */
package com.quadarix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.image.ImageLoader;
import com.quadarix.metis.R;
import com.quadarix.model.video.TrailerFiles;
import com.quadarix.player.PlayerActivity;

import java.util.ArrayList;

public class TrailerItemAdapter extends RecyclerView.Adapter<TrailerItemAdapter.TrailerHolder> {
	private TrailerFiles[] trailers;
	private Activity activity;

	public TrailerItemAdapter(Activity activity, TrailerFiles[] trailers) {
		this.activity = activity;
		this.trailers = trailers;
	}

	@Override
	public TrailerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TrailerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trailer, parent, false));
	}

	@Override
	public void onBindViewHolder(TrailerHolder holder, int position) {
		holder.bind(trailers[position]);
	}

	@Override
	public int getItemCount() {
		// A null array yields an empty list.
		return trailers != null ? trailers.length : 0;
	}

	public class TrailerHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.poster_img)
		ImageView posterImg;
		@BindView(R.id.poster_title)
		TextView posterTitle;

		private TrailerFiles trailer;

		public TrailerHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The player receives the one trailer wrapped in a single-element ArrayList
					// under VIDEO_SOURCE_EXTRA, with its title as a separate extra.
					ArrayList list = new ArrayList();
					list.add(trailer);
					Intent intent = new Intent(activity, PlayerActivity.class);
					intent.putExtra("VIDEO_SOURCE_EXTRA", list);
					intent.putExtra("VIDEO_TITLE_EXTRA", trailer.getTitle());
					activity.startActivity(intent);
				}
			});
		}

		public void bind(TrailerFiles data) {
			trailer = data;
			// The activity serves as the image-loading context as well as the launcher for
			// playback.
			ImageLoader.getInstance().load(activity, data.getImgUrl(), posterImg);
			posterTitle.setText(data.getTitle());
		}
	}
}

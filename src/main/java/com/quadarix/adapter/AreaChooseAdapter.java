/*
 * Lists areas from three parallel arrays, each row showing an icon beside left text, plus right
 * text, and reports taps with the position and the two texts joined. The row count comes from
 * iconIds alone, so leftTexts and rightTexts must be at least as long or binding throws. The
 * context is used only to load the icon drawables.
 */
package com.quadarix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadarix.metis.R;

public class AreaChooseAdapter extends RecyclerView.Adapter {

	private ItemClickListener listener;
	private int[] iconIds;
	private String[] leftTexts;
	private String[] rightTexts;
	private Context context;

	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The arrays are stored as given; index i of each array describes row i.
	 */
	public AreaChooseAdapter(Context context, int[] iconIds, String[] leftTexts, String[] rightTexts) {
		this.context = context;
		this.iconIds = iconIds;
		this.leftTexts = leftTexts;
		this.rightTexts = rightTexts;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_area_choose_item, parent, false);
		return new AreaChooseHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((AreaChooseHolder) holder).bind(position);
	}

	public interface ItemClickListener {
		/**
		 * 点击监听
		 *
		 * @param view     view
		 * @param position 位置
		 */
		void onItemClick(View view, int position, String channel);
	}

	@Override
	public int getItemCount() {
		return iconIds.length;
	}

	class AreaChooseHolder extends RecyclerView.ViewHolder {

		TextView leftText;
		TextView rightText;

		public AreaChooseHolder(View itemView) {
			super(itemView);
			leftText = (TextView) itemView.findViewById(R.id.area_choose_tv_left);
			rightText = (TextView) itemView.findViewById(R.id.area_choose_tv_right);
		}

		public void bind(final int position) {
			Drawable drawable = context.getResources().getDrawable(iconIds[position]);
			// setCompoundDrawables draws nothing without bounds, so the drawable is given its own
			// minimum size as bounds.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			leftText.setCompoundDrawables(drawable, null, null, null);
			leftText.setText(leftTexts[position]);
			rightText.setText(rightTexts[position]);
			// A click handler is attached only if a listener exists when the row is bound.
			if (listener != null) {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The channel string is plain concatenation: left "A" and right "B" give
						// "AB".
						listener.onItemClick(itemView, position, leftTexts[position] + rightTexts[position]);
					}
				});
			}
		}
	}
}

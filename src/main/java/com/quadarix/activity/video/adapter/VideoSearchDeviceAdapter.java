/*
 * Shows DeviceItem names in a RecyclerView, one row per device, and reports row taps to an
 * optional listener along with the row's holder. Through that holder the listener's owner can
 * switch a per-row indicator between three states: loading button, progress bar, or neither. Views
 * are bound with ButterKnife in the holder constructor.
 */
package com.quadarix.activity.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.moredevice.bean.DeviceItem;

import java.util.List;

public class VideoSearchDeviceAdapter extends RecyclerView.Adapter<VideoSearchDeviceAdapter.VideoDeviceHolder> {
	/**
	 * Stays null until setDevices is called, and getItemCount treats null as an empty list.
	 */
	private List<DeviceItem> devices;
	private OnItemClickListener clickListener;


	/**
	 * Rows bound while no listener is set get no click handler until they are bound again.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	public void setDevices(List<DeviceItem> devices) {
		this.devices = devices;
		notifyDataSetChanged();
	}

	@Override
	public VideoDeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new VideoDeviceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool_video_search_device, parent, false));
	}

	@Override
	public void onBindViewHolder(final VideoDeviceHolder holder, int position) {
		final DeviceItem device = devices.get(position);
		holder.bind(device);
		// The handler captures this position's device, so a tap reports the device the row was
		// last bound to.
		if(clickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemClick(holder, device);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return devices == null ? 0 : devices.size();
	}

	public class VideoDeviceHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tool_item_device_name)
		TextView toolItemDeviceName;
		@BindView(R.id.tool_item_device_loading)
		ImageButton toolItemDeviceLoading;
		@BindView(R.id.tool_item_pb)
		ProgressBar toolItemPb;


		public VideoDeviceHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bind(DeviceItem deviceItem) {
			toolItemDeviceName.setText(deviceItem.getName());
		}

		/**
		 * showLoading and showProgress each make exactly one indicator visible. INVISIBLE keeps
		 * the hidden view's space, so the row does not shift.
		 */
		public void showLoading()
		{
			toolItemDeviceLoading.setVisibility(View.VISIBLE);
			toolItemPb.setVisibility(View.INVISIBLE);
		}

		public void showProgress()
		{
			toolItemDeviceLoading.setVisibility(View.INVISIBLE);
			toolItemPb.setVisibility(View.VISIBLE);
		}

		public void hideAll()
		{
			toolItemDeviceLoading.setVisibility(View.INVISIBLE);
			toolItemPb.setVisibility(View.INVISIBLE);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(VideoDeviceHolder holder, DeviceItem device);
	}
}

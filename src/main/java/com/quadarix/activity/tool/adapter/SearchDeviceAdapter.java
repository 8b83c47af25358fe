/*
 * Shows discovered devices in a RecyclerView, one row per DeviceItem. setDevices() replaces the
 * list and refreshes all rows. Each bind reads the item's load type to choose the row's indicator
 * and sets the name. If a listener is registered, row taps go to it with the holder and item. A
 * STATE_LOADING item is reset to STATE_NORMAL when shown, so that row's next bind shows neither
 * indicator.
 */
package com.quadarix.activity.tool.adapter;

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

/**
 * 搜索设备适配器
 */

public class SearchDeviceAdapter extends RecyclerView.Adapter {
    /**
     * Stored by reference as passed in, and null until setDevices() is called.
     */
    private List<DeviceItem> deviceList;

    /**
     * Load-type values compared with DeviceItem.getLoadType() in updateState(); any other value,
     * STATE_NORMAL included, takes the default branch.
     */
    public static final int STATE_NORMAL = 0x64;
    public static final int STATE_PROGRESS = 0x65;
    public static final int STATE_LOADING = 0x66;

    private OnDeviceClickListener onDeviceClickListener;

    public void setOnDeviceClickListener(OnDeviceClickListener mListener) {
        onDeviceClickListener = mListener;
    }

    /**
     * 设置设备数据
     */
    public void setDevices(List<DeviceItem> deviceList) {
        this.deviceList = deviceList;
        // Refreshes every row, since the new list may differ at any position.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder() is the only place holders are made, and it returns
        // DeviceHolder.
        bindHolder((DeviceHolder) holder, position);
    }

    public DeviceHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tool_search_device, parent, false);

        return new DeviceHolder(itemView);
    }

    public void bindHolder(final DeviceHolder holder, int position) {
        // Called only for positions below getItemCount(), which is 0 while deviceList is null, so
        // the list is non-null here.
        final DeviceItem item = deviceList.get(position);
        updateState(holder, item);
        holder.bindItem(item);
        if (onDeviceClickListener != null) {
            // The listener captures the item bound now; when the row is recycled and rebound, a
            // new listener is installed for its new item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeviceClickListener.onDeviceClick(holder, item);
                }
            });
        }
    }

    private void updateState(DeviceHolder holder, DeviceItem item) {
        // Example: STATE_LOADING shows the loading button, hides the progress bar and becomes
        // STATE_NORMAL. A later rebind of that row takes the default branch and hides both.
        switch (item.getLoadType()) {
            default:
                holder.showIdle();
                break;
            case STATE_PROGRESS:
                holder.showProgress();
                break;
            case STATE_LOADING:
                holder.showLoading();
                item.setLoadType(STATE_NORMAL);
                break;
        }
    }

    @Override
    public int getItemCount() {

        return deviceList == null ? 0 : deviceList.size();
    }

    public class DeviceHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tool_item_device_name)
        TextView toolItemDeviceName;
        @BindView(R.id.tool_item_device_loading)
        ImageButton toolItemDeviceLoading;
        @BindView(R.id.tool_item_pb)
        ProgressBar toolItemPb;

        public DeviceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(DeviceItem item) {
            toolItemDeviceName.setText(item.getName());
        }

        public void showLoading() {
            toolItemDeviceLoading.setVisibility(View.VISIBLE);
            toolItemPb.setVisibility(View.INVISIBLE);
        }

        public void showProgress() {
            toolItemDeviceLoading.setVisibility(View.INVISIBLE);
            toolItemPb.setVisibility(View.VISIBLE);
        }

        public void showIdle() {
            toolItemDeviceLoading.setVisibility(View.INVISIBLE);
            toolItemPb.setVisibility(View.INVISIBLE);
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(DeviceHolder view, DeviceItem deviceItem);
    }
}

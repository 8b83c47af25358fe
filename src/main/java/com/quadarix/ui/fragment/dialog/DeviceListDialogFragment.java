/*
 * Shows a list of screen-projection devices anchored to the bottom of the screen. Tapping a device
 * sends a push-play request with the content ids and a start time. On a response it reports the
 * projection, posts a detail refresh event and closes. newInstance puts all inputs into the
 * arguments. onCreateDialog reads them back, sizes the window, builds the list and attaches the
 * click listeners. The requesting flag ignores further taps while a push is pending, and the
 * OkHttp callbacks are posted back through a Handler created on the main thread.
 */
package com.quadarix.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadarix.activity.VideoDetailActivity;
import com.quadarix.activity.video.adapter.VideoSearchDeviceAdapter;
import com.quadarix.base.helper.MoreTvController;
import com.quadarix.base.helper.storage.PlayRecordStore;
import com.quadarix.metis.R;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.model.persistence.PlayRecord;
import com.quadarix.moredevice.bean.DeviceItem;
import com.zenrevo.utils.ListUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备列表的弹框
 */

public class DeviceListDialogFragment extends DialogFragment implements View.OnClickListener,
        VideoSearchDeviceAdapter.OnItemClickListener {

    /**
     * Argument keys that newInstance writes and onCreateDialog reads.
     */
    public static final String ARG_DEVICE_LIST = "MORE_DEVICE_LIST";
    public static final String ARG_SID = "SID";
    public static final String ARG_PID = "PID";
    public static final String ARG_CONTENT_TYPE = "CONTENT_TYPE";
    public static final String ARG_PROJECTION_PATH = "PROJECTION_PATH";
    public static final String ARG_CURRENT_PLAY_TIME = "CURRENT_PLAY_TIME";

    /**
     * With more devices than this, the window gets a fixed height instead of one row per device.
     */
    public static final int MAX_VISIBLE_ITEMS = 4;
    private List<DeviceItem> devices;
    /**
     * True from a device tap until either OkHttp callback has run on the handler.
     */
    private boolean requesting;
    /**
     * Created in onCreateDialog, so it posts OkHttp's background-thread callbacks to the main
     * thread.
     */
    private Handler handler;

    private String sid;
    private String pid;
    private String contentType;
    private MoreTvController projectionManager;
    private String projectionPath;
    private int currentPlayTime;

    private TextView cancelView;
    private RecyclerView devicesView;
    private VideoSearchDeviceAdapter deviceAdapter;

    public static DeviceListDialogFragment newInstance(List<DeviceItem> deviceList, String pid,
                                     String sid, String contentType, String projectionPath, int currentPlayTime) {
        DeviceListDialogFragment fragment = new DeviceListDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SID, sid);
        args.putSerializable(ARG_PID, pid);
        args.putSerializable(ARG_CONTENT_TYPE, contentType);
        args.putSerializable(ARG_PROJECTION_PATH, projectionPath);
        // The cast requires the list passed in to be a serializable implementation, such as
        // ArrayList; otherwise it throws ClassCastException.
        args.putSerializable(ARG_DEVICE_LIST, (Serializable) deviceList);
        // The int is autoboxed to Integer.
        args.putSerializable(ARG_CURRENT_PLAY_TIME, currentPlayTime);
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        devices = (List<DeviceItem>) getArguments().getSerializable(ARG_DEVICE_LIST);//原始list
        sid = (String) getArguments().getSerializable(ARG_SID);
        pid = (String) getArguments().getSerializable(ARG_PID);
        contentType = (String) getArguments().getSerializable(ARG_CONTENT_TYPE);
        projectionPath = (String) getArguments().getSerializable(ARG_PROJECTION_PATH);
        // Unboxed back to int; newInstance always sets this key.
        currentPlayTime = (int) getArguments().getSerializable(ARG_CURRENT_PLAY_TIME);

        Dialog dialog = new Dialog(getActivity(), R.style.MovieDetailSetDialog);
        dialog.setContentView(R.layout.layout_tv_list_dialog);
        // Must run after devices is read, because the height depends on the list size.
        adjustWindowHeight(dialog);

        devicesView = (RecyclerView) dialog.findViewById(R.id.video_detail_rcv_devices);
        cancelView = (TextView) dialog.findViewById(R.id.video_detail_tv_devices_cancel);
        setupRecycler();
        bindListeners();

        return dialog;
    }

    /**
     * 设定dialog的高度(显示几个选中投屏项的高度)
     * @param dialog dialog对象
     */
    private void adjustWindowHeight(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int size = ListUtils.getSize(devices);
        //大于4个选项的时候
        if (size > MAX_VISIBLE_ITEMS) {
            params.height = (int) getResources().getDimension(R.dimen.video_detail_devices_rcv_height);
        } else {
            float itemHeight = getResources().getDimension(R.dimen.video_detail_device_item_height);
            // Example: 3 devices with an item height of 48 give (3 + 1) * 48 = 192, one row more
            // than the device count.
            params.height = (int) ((size + 1) * itemHeight);
        }
        // Anchors the dialog to the bottom of the screen.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void setupRecycler() {
        // The Handler binds to the calling thread's looper, here the main thread.
        handler = new Handler();
        projectionManager = MoreTvController.getInstance();
        devicesView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        deviceAdapter = new VideoSearchDeviceAdapter();
        devicesView.setAdapter(deviceAdapter);
        deviceAdapter.setDevices(devices);
    }

    private void bindListeners() {
        deviceAdapter.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(final VideoSearchDeviceAdapter.VideoDeviceHolder holder, final DeviceItem device) {
        // Taps during a pending push are ignored.
        if (!requesting) {
            requesting = true;
            holder.showProgress();

            long recordedPosition = getRecordedPosition();
            // A positive currentPlayTime wins. Otherwise the stored record is used: with
            // currentPlayTime 0 and a record of 125000, playTime becomes 125.
            long playTime = currentPlayTime > 0 ? currentPlayTime : recordedPosition;
            // Nothing is sent when sid is empty.
            if (!TextUtils.isEmpty(sid)) {
                projectionManager.sendPushPlay(device.getAccessUrl(), pid, sid,
                        contentType, String.valueOf(playTime),
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Failure resets the state and closes the dialog without
                                // reporting.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        requesting = false;
                                        holder.hideAll();

                                        dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The response is not checked, so any HTTP answer counts as
                                // success. Reporting and the refresh event come before the flag
                                // reset and dismiss.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        reportProjection();
                                        //投屏后一次刷新会详情页
                                        EventBus.getDefault().post(new VideoDetailActivity.DetailRefreshEvent());
                                        requesting = false;
                                        holder.hideAll();

                                        dismiss();
                                    }
                                });
                            }
                        });
            }
        }
    }

    /**
     * 查找播放记录
     */
    private long getRecordedPosition() {
        // A missing record gives a start position of 0.
        PlayRecord playRecord = PlayRecordStore.getInstance().findRecord(sid);
        if (playRecord == null) {
            return 0;
        }

        long position = playRecord.getTimestamp();
        // Integer division above 1000: 125000 gives 125, while 800 is returned unchanged.
        return position > 1000 ? position / 1000 : position;
    }

    /**
     * 上报投屏的埋点
     */
    private void reportProjection() {
        Map<String, String> params = new HashMap<>();
        params.put("projectionPath", projectionPath);
        params.put("videoSid", sid);

        // Sends the "screenproject" event with an empty second argument and the path and sid as
        // parameters.
        Tracker.sendLog("screenproject", "", params);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text view is registered here, so only it dismisses the dialog.
        switch (v.getId()) {
            case R.id.video_detail_tv_devices_cancel:
                dismiss();
                break;
        }
    }
}

/*
 * Handles the reply to the pin request sent by ManualConnectActivity. On a network failure it
 * resets the screen and then finishes it, posted to the main thread through the activity's
 * handler. A readable reply is parsed with the activity's Gson into a ToolResponse, and its
 * connect info becomes a DeviceItem with ip, name and access URL, which is passed to the
 * activity's bound device service. A parse error, a missing reply or info, or an unbound service
 * reports failure through postConnectFailed, which resets the screen but keeps it open.
 */
package com.quadarix.activity.tool;

import com.quadarix.activity.R;
import com.quadarix.activity.tool.model.ToolResponse;
import com.quadarix.moredevice.bean.DeviceItem;
import com.zenrevo.utils.ResourceUtils;
import com.zenrevo.utils.ToastUtils;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class PinCallback implements Callback {

    final ManualConnectActivity activity;

    PinCallback(ManualConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp calls this off the main thread, so the UI reset is posted to the activity's
        // handler.
        this.activity.handler.post(this::handleFailure);
    }

    final void handleFailure() {
        activity.connecting = false;
        activity.resetConnectView();
        ToastUtils.show(ResourceUtils.getString(R.string.manual_connect_fail));
        // Unlike postConnectFailed, a transport failure also closes the manual connect screen.
        activity.finish();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseStr;
        try {
            // The body can be read only once; a read error takes the same path as a network
            // failure.
            responseStr = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        response.body().close();
        ToolResponse toolResponse;
        try {
            toolResponse = activity.gson.fromJson(responseStr, ToolResponse.class);
        } catch (JsonParseException e) {
            this.activity.postConnectFailed();
            return;
        }
        if (toolResponse != null) {
            ToolResponse.ConnectInfo connectInfo = toolResponse.getInfo();
            if (connectInfo != null) {
                DeviceItem deviceItem = new DeviceItem();
                deviceItem.setIp(connectInfo.getIp());
                deviceItem.setName(connectInfo.getName());
                // The access URL is http, the ip, a colon, the port, then the /?Action= suffix;
                // TvToolActivity later uses this string as the device id.
                deviceItem.setAccessUrl("http://" + connectInfo.getIp() + ":" + connectInfo.getPort() + "/?Action=");
                if (activity.deviceService != null) {
                    // Success is not reported here; the activity's DeviceListener callbacks
                    // complete the flow once the service reports the device.
                    activity.deviceService.connect(deviceItem);
                } else {
                    this.activity.postConnectFailed();
                }
            } else {
                this.activity.postConnectFailed();
            }
        } else {
            this.activity.postConnectFailed();
        }
    }
}

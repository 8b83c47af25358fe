/*
 * Lets the user connect to a device by typing a pin. The pin goes out in an HTTP GET, PinCallback
 * turns the JSON reply into a DeviceItem, and that item is handed to the bound MoreDeviceService
 * binder to connect. The result comes back through the DeviceListener callbacks, which reset the
 * button and show a toast; on success they also post an EmptyToolMarker on EventBus, open
 * TvToolActivity and close this screen. The connecting flag, handler, gson and deviceService are
 * package-visible so PinCallback can use them, and connecting blocks a second submit until a
 * result or failure clears it.
 */
package com.quadarix.activity.tool;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.activity.tool.misc.EmptyToolMarker;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.moredevice.bean.DeviceItem;
import com.quadarix.moredevice.listener.DeviceListener;
import com.quadarix.moredevice.service.MoreDeviceService;
import com.zenrevo.utils.ResourceUtils;
import com.zenrevo.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class ManualConnectActivity extends BaseActivity implements TextWatcher, DeviceListener {

    /**
     * Parts of the pin lookup URL that submitPin assembles: plain http to this host with path
     * web/client and the pin as a query parameter, so pin 1234 is sent as pin=1234.
     */
    private static final String API_HOST = "api.quadarix.com.cn";
    private static final String SCHEME = "http";
    private static final String PATH_WEB = "web";
    private static final String PATH_CLIENT = "client";
    private static final String PIN_PARAM = "pin";

    /**
     * 最小pin码长度
     */
    private static final int MIN_PIN_LENGTH = 4;

    @BindView(R.id.manual_connect_pb_login)
    ProgressBar mConnectPb;
    @BindView(R.id.manual_connect_tv)
    TextView mConnectTv;
    @BindView(R.id.manual_device_code_et)
    EditText mDeviceCodeEt;

    Gson gson = new Gson();

    /**
     * Set when a pin is submitted and cleared by the failure paths and by the device listener
     * callbacks, so taps in between are ignored.
     */
    boolean connecting;

    private ManualConnectServiceConnection serviceConnection;
    /**
     * Null until the service binding connects; PinCallback reports failure while it is still null.
     */
    MoreDeviceService.DeviceBinder deviceService;

    private OkHttpClient httpClient;
    private Call pinCall;

    /**
     * Created in onCreate on the main thread, so Runnables posted from OkHttp's background
     * callback run their view updates on the main thread.
     */
    Handler handler;

    @OnClick(R.id.manual_connect_tv)
    void connect() {
        // Trimming means a pin typed with surrounding spaces is sent without them; empty input or
        // a request already in flight makes the tap do nothing.
        String pin = mDeviceCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(pin) || connecting) {
            return;
        }

        // Set before the request starts so a second tap during the network round trip is dropped.
        connecting = true;
        submitPin(pin);
    }

    private void submitPin(String pin) {
        showConnecting();
        HttpUrl url = new HttpUrl.Builder()
                .scheme(SCHEME)
                .host(API_HOST)
                .addPathSegment(PATH_WEB)
                .addPathSegment(PATH_CLIENT)
                .addQueryParameter(PIN_PARAM, pin)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The call is kept so onDestroy can cancel it; enqueue runs it asynchronously and hands
        // the outcome to PinCallback.
        pinCall = this.httpClient.newCall(request);
        pinCall.enqueue(new PinCallback(this));
    }

    /**
     * Called from OkHttp's worker thread, where views can't be touched, so the failure handling is
     * moved to the main thread.
     */
    final void postConnectFailed() {
        handler.post(this::onConnectFailed);
    }

    final void onConnectFailed() {
        connecting = false;
        resetConnectView();
        ToastUtils.show(ResourceUtils.getString(R.string.manual_connect_fail));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.tool_tv_connect_desc));
        setContentView(R.layout.activity_manual_connect);
        initServiceAndClient();
        registerTextWatcher();
    }

    private void registerTextWatcher() {
        mDeviceCodeEt.addTextChangedListener(this);
    }

    private void initServiceAndClient() {
        handler = new Handler();
        // Write timeout is one second and connect timeout three seconds; the read timeout keeps
        // OkHttp's default.
        httpClient = new OkHttpClient.Builder()
                .writeTimeout(1L, TimeUnit.SECONDS)
                .connectTimeout(3L, TimeUnit.SECONDS)
                .build();
        Intent intent = new Intent(this, MoreDeviceService.class);
        serviceConnection = new ManualConnectServiceConnection();
        // Binding is asynchronous: deviceService and the listener registration exist only after
        // onServiceConnected, so a pin submitted before that ends in PinCallback's failure path.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pin request still in flight when the screen goes away.
        if (pinCall != null) {
            pinCall.cancel();
        }

        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }

        // Unregisters this screen so the service holds no reference to it after destroy.
        if (deviceService != null) {
            deviceService.removeListener(this);
        }

        serviceConnection = null;
        deviceService = null;
    }

    private void showConnecting() {
        mConnectPb.setVisibility(View.VISIBLE);
        mConnectTv.setText("");
    }

    final void resetConnectView() {
        mConnectPb.setVisibility(View.GONE);
        mConnectTv.setText(getString(R.string.connect_desc));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length is measured before trimming: 12 followed by two spaces gives length 4, which
        // enables the button, and connect then sends 12.
        if (s.toString().length() >= MIN_PIN_LENGTH) {
            mConnectTv.setEnabled(true);
            mConnectTv.setTextColor(ResourceUtils.getColor(R.color.white));
            mConnectTv.setBackgroundResource(R.drawable.shape_login_ready);
        } else {
            mConnectTv.setTextColor(ResourceUtils.getColor(R.color.black20));
            mConnectTv.setBackgroundResource(R.drawable.shape_login_nomal);
            mConnectTv.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDeviceAdded(DeviceItem deviceItem) {
        Tracker.logEvent("connectDevice", "success");
        connecting = false;
        resetConnectView();
        ToastUtils.show(ResourceUtils.getString(R.string.manual_connect_success));
        // ToolActivity finishes on this marker, so the device list screen closes before the remote
        // screen opens.
        EventBus.getDefault().post(new EmptyToolMarker());
        startActivity(new Intent(this, TvToolActivity.class));
        finish();
    }

    @Override
    public void onDeviceRemoved(DeviceItem deviceItem) {
        // A removed device is handled the same as a failed connect: flag cleared, view reset,
        // failure toast.
        Tracker.logEvent("connectDevice", "fail");
        connecting = false;
        resetConnectView();
        ToastUtils.show(ResourceUtils.getString(R.string.manual_connect_fail));
    }

    private class ManualConnectServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the service's own binder type is accepted; any other binder leaves
            // deviceService null.
            if (service instanceof MoreDeviceService.DeviceBinder) {
                deviceService = (MoreDeviceService.DeviceBinder) service;
                deviceService.addListener(ManualConnectActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deviceService = null;
        }
    }
}

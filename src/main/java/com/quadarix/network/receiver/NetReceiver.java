/*
 * Keeps one receiver per registered context in a static map and a static listener list, all
 * guarded by the class lock. Every connectivity broadcast is mapped to a NetState. The shared
 * currentState drops repeats, so with several registered contexts the same change reaches
 * listeners once. register and unregister should be paired per context, since the map keeps each
 * context until unregister.
 */
package com.quadarix.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives connectivity changes and tells the listeners the new network state; a state equal to
 * the last one is not told again.
 */
public class NetReceiver extends BroadcastReceiver {

    public enum NetState {
        NET_NO, NET_WIFI, NET_2G, NET_3G, NET_4G
    }

    public interface NetStateListener {
        void onNetStateChanged(NetState netState);
    }

    private static final List<NetStateListener> listeners = new ArrayList<>();
    private static final Map<Context, NetReceiver> receivers = new HashMap<>();
    private static NetState currentState;

    public static synchronized void addListener(NetStateListener listener) {
        // Null and duplicates are ignored, so a listener is called at most once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registers a receiver on the given context; the context is also added as a listener when it
     * is one.
     */
    public static synchronized void register(Context context) {
        if (context instanceof NetStateListener) {
            addListener((NetStateListener) context);
        }
        // A context registered twice keeps a single receiver, so broadcasts are not doubled.
        if (!receivers.containsKey(context)) {
            NetReceiver receiver = new NetReceiver();
            receivers.put(context, receiver);
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregister(Context context) {
        if (context instanceof NetStateListener) {
            removeListener((NetStateListener) context);
        }
        // Only a context that still has a receiver in the map is unregistered with the system, so
        // a second unregister does nothing.
        NetReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyState(getNetState(context));
    }

    private static void notifyState(NetState state) {
        List<NetStateListener> targets;
        synchronized (NetReceiver.class) {
            // currentState starts null, so the first broadcast always notifies. For example, WIFI
            // followed by WIFI notifies once.
            if (state == currentState) {
                return;
            }
            currentState = state;
            // Listeners are called from a copy outside the lock, so one may add or remove
            // listeners during its callback.
            targets = new ArrayList<>(listeners);
        }
        for (NetStateListener listener : targets) {
            listener.onNetStateChanged(state);
        }
    }

    private static NetState getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.NET_NO;
        }
        // Any connected non-mobile type, not just Wi-Fi, is reported as NET_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetState.NET_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.NET_4G;
            // Every mobile subtype not listed above, including unknown ones, counts as 3G.
            default:
                return NetState.NET_3G;
        }
    }
}

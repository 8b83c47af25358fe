/*
 * Sorts the active network into three codes: none, Wi-Fi or other. It reads them from
 * ConnectivityManager's active NetworkInfo. The boolean checks build on getNetworkType, and the
 * versions with no argument use AppContext.getContext().
 */
package com.zenrevo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /** No connected network. */
    public static final int NETWORK_NONE = 0;
    /** Same value as ConnectivityManager.TYPE_WIFI, which callers compare against. */
    public static final int NETWORK_WIFI = ConnectivityManager.TYPE_WIFI;
    /** Any other connected network (mobile data, ethernet, ...). */
    public static final int NETWORK_MOBILE = 2;

    private NetworkUtils() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; callers treat both cases as no
        // connection.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * NETWORK_NONE (0) when nothing is connected, NETWORK_WIFI (1) on Wi-Fi, else NETWORK_MOBILE.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Ethernet and every other connected type fall into NETWORK_MOBILE here.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NETWORK_NONE;
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppContext.getContext());
    }

    public static boolean isWifiConnected() {
        return getNetworkType(AppContext.getContext()) == NETWORK_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Stricter than getNetworkType: only TYPE_MOBILE counts, so an ethernet connection gives
        // NETWORK_MOBILE there but false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}

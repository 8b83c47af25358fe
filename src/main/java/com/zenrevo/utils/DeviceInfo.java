/*
 * Gathers device, OS, network, display, SIM and id facts, mostly through system services reached
 * via AppContext, so AppContext.init must run first. The plain getters pass TelephonyManager or
 * Build values through with no catch. getNetworkName, getResolution, getMacAddress and
 * getIpAddress catch errors and fall back to "Unknown", "", "" and null. getDeviceInfoMap gathers
 * ten of these values under snake_case keys, and all three id getters return DeviceIdUtils' id.
 */
package com.zenrevo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// 设备信息
public class DeviceInfo {
    private static final String PLATFORM = "Android";
    private static final String UNKNOWN = "Unknown";


    /**
     * 获取操作系统平台
     */
    public static String getPlatform() {
        return PLATFORM;
    }

    /**
     * 获取操作系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getDisplayId() {
        return Build.DISPLAY;
    }

    /**
     * 移动网络标识(MCC + MNC)
     */
    public static String getNetworkOperator2() {
        // With no catch here, an uninitialised AppContext throws to the caller; the same holds for
        // the other telephony getters.
        TelephonyManager mgr = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return mgr.getNetworkOperator();
    }

    /**
     * 移动网络类型。
     */
    public static int getNetworkType2() {
        TelephonyManager mgr = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns a TelephonyManager.NETWORK_TYPE_* code; networkTypeName turns it into a
        // generation label.
        return mgr.getNetworkType();
    }

    /**
     * Codes not listed give "Unknown", for example NETWORK_TYPE_UNKNOWN (0); NETWORK_TYPE_HSPAP
     * gives "3G".
     */
    private static String networkTypeName(int networkType) {
        // 网络类型
        String strNetworkType = UNKNOWN;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                strNetworkType = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                strNetworkType = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                strNetworkType = "4G";
                break;
        }
        return strNetworkType;

    }


    /**
     * If device has a cell network radio type
     */
    public static int getPhoneType2() {
        TelephonyManager mgr = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return mgr.getPhoneType();
    }

    /**
     * 网络类型
     */
    public static String getNetworkName() {
        String netWorkName = "Unknown";
        try {
            ConnectivityManager mgr = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                NetworkInfo info = mgr.getActiveNetworkInfo();
                // No active network, or one not connected, leaves "Unknown".
                if (info != null && info.isConnected()) {
                    // 是否 Wifi 网络
                    if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                        netWorkName = "WIFI";
                    } else {
                        int networkType = info.getSubtype();
                        netWorkName = networkTypeName(networkType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netWorkName;
    }

    public static String getResolution() {
        String result = "";
        try {
            // Width and height in pixels, for example "1080x1920". Any Throwable leaves "".
            final Display display = ((WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            result = metrics.widthPixels + "x" + metrics.heightPixels;
        } catch (final Throwable t) {
        }
        return result;
    }

    public static String getDensityName() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        String densityName = "";
        // Maps dpi to bucket names. 400 is matched by its number, and any dpi not listed comes
        // back as digits, so 420 gives "420".
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: {
                densityName = "LDPI";
            }
            break;
            case DisplayMetrics.DENSITY_MEDIUM: {
                densityName = "MDPI";
            }
            break;
            case DisplayMetrics.DENSITY_TV: {
                densityName = "TVDPI";
            }
            break;
            case DisplayMetrics.DENSITY_HIGH: {
                densityName = "HDPI";
            }
            break;
            case DisplayMetrics.DENSITY_XHIGH: {
                densityName = "XHDPI";
            }
            break;
            case 400: {
                densityName = "XMHDPI";
            }
            break;
            case DisplayMetrics.DENSITY_XXHIGH: {
                densityName = "XXHDPI";
            }
            break;
            case DisplayMetrics.DENSITY_XXXHIGH: {
                densityName = "XXXHDPI";
            }
            break;
            default: {
                densityName = "" + metrics.densityDpi;
            }
        }
        return densityName;
    }

    /**
     * 本地语言,国家代码(ISO 3166)
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // Language and country joined by "_", for example "zh_CN"; an empty country gives "en_".
        return (locale.getLanguage() + "_" + locale.getCountry());
    }

    /**
     * Returns the TelephonyManager value as it is, null included; getSimState2 and
     * getSubscriberId2 work the same way.
     */
    public static String getSimSerialNumber2() {
        TelephonyManager mgr = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return mgr.getSimSerialNumber();
    }

    public static int getSimState2() {
        TelephonyManager mgr = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return mgr.getSimState();
    }

    public static String getSubscriberId2() {
        TelephonyManager mgr = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return mgr.getSubscriberId();
    }


    /**
     * Joins the telephony device id, Build.SERIAL and ANDROID_ID with "#" and writes "null" for
     * any part that is empty. For example, only a serial ABC123 gives "null#ABC123#null".
     */
    public static String getHardwareId() {
        TelephonyManager mgr = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceIdFromPhone = mgr.getDeviceId();

        if (TextUtils.isEmpty(deviceIdFromPhone)) {
            deviceIdFromPhone = "null";
        }

        String serialNumber = Build.SERIAL;
        if (TextUtils.isEmpty(serialNumber)) {

            serialNumber = "null";
        }

        String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "null";
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append(deviceIdFromPhone).append("#").append(serialNumber).append("#").append(androidId);
        return buffer.toString();
    }


    public static String getMacAddress() {
        try {
            WifiManager manager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = manager.getConnectionInfo();
            // No Wi-Fi info or an empty address gives "".
            String macAddress = wi.getMacAddress();
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
        } catch (final Exception e) {
        }
        return "";
    }

    public static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address met while walking interfaces in
            // enumeration order; IPv6 addresses are skipped, and null means none was found or an
            // error occurred.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first call may generate an id and save it to SharedPreferences.
     */
    public static String getDeviceId() {
        return DeviceIdUtils.getDeviceId();
    }

    /**
     * The app keeps no separate user id or uuid: both are the generated device id, as the upgrade
     * request's "userId" parameter also shows.
     */
    public static String getUserId() {
        return getDeviceId();
    }

    public static String getUuid() {
        return getDeviceId();
    }

    /**
     * Every value is read again on each call, and the map uses raw types.
     */
    public static Map getDeviceInfoMap() {
        Map map = new HashMap();
        map.put("device_id", getDeviceId());
        map.put("network_type", getNetworkName());
        map.put("network_operator", getNetworkOperator2());
        map.put("platform", getPlatform());
        map.put("os_version", getOsVersion());
        map.put("brand", getBrand());
        map.put("model", getModel());
        map.put("resolution", getResolution());
        map.put("hardware_id", getHardwareId());
        map.put("mac_address", getMacAddress());
        return map;
    }
}

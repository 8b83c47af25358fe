/*
 * Exposes a native library, loaded once when the class is initialized, through a single shared
 * instance from GetInstance. InitModule picks a set of integer key IDs for the given mode into the
 * public static ALG_ fields, stores the Context in the static ctx and then calls native Init. The
 * sign, encrypt and decrypt methods pass their arguments straight to native methods. getDeviceID,
 * getMacAddress and getUUID read identifiers from Android settings, sysfs files and
 * TelephonyManager. ParamPut writes strings to SharedPreferences through the same stored Context.
 */
package com.belravex.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

public class Security {
    // 安全验证SDK初始化时的指定
    public static final int MORETV = 0;
    /**
     * Modes accepted by InitModule; any other value skips the switch and keeps the current ALG_
     * values, but is still passed to native Init.
     */
    public static final int HELIOS = 1;
    public static final int METIS = 2;
    public static final int EAGLE = 3;
    public static final int SNAIL = 4;

    // 不同业务使用的key在SDK初始化时加载
    public static int ALG_MOGUV_MSD = 1;
    /**
     * Key IDs start at 1 and are replaced by InitModule; ALG_HELIOS_PAY is assigned only in HELIOS
     * mode, so other modes leave it at 1 or at whatever an earlier HELIOS call set.
     */
    public static int ALG_MOGUV_CDN = 1;
    public static int ALG_LIVE = 1;
    public static int ALG_USER = 1;
    public static int ALG_MOGUV_MSD_STANDARD = 1;
    public static int ALG_HELIOS_PAY = 1;

    private static Security ins = null;
    /**
     * Static and shared by every caller; it stays null until SetContext or InitModule runs, so
     * getDeviceID, getUUID and ParamPut throw NullPointerException before then.
     */
    private static Context ctx = null;
    static {
        // Runs once when the class is initialized, before any native method can be called; if the
        // library cannot be found, System.loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("security");
    }
    private static String tag = "Security";

    private Security(){}

    public static Security GetInstance(){
        if(ins == null){
            ins = new Security();
        }
        return ins;
    }

    // 获取设备唯一标识码
    public String getDeviceID() {
        String deviceId = Settings.Secure.getString(
                ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    // 提供数据校验功能
    public String getSign(String in, String sep){
        return Sign(in, sep);
    }

    // 提供加密功能
    public String getEncrypt(String in){
        return OfflineEncrypt(in);
    }

    // 提供解密功能
    public String getDecrypt(String in, String sep){
        return OfflineDecrypt(in, sep);
    }

    // 提供公用的标准AES加密算法实现
    public String standardEncrypt(String in, int type) {
        return StandardAesEncrypt(in, type);
    }

    // 提供公用的标准AES解密算法实现
    public String standardDecrypt(String in, int type) {
        return StandardAesDecrypt(in, type);
    }

    // 设置上下文
    public void SetContext(Context context) {
        ctx = context;
    }

    // SDK初始化时的mode指定业务id
    public int InitModule(Context context, int mode){
        // Example: InitModule(ctx, METIS) sets ALG_MOGUV_MSD to 7100, ALG_MOGUV_CDN to 7201,
        // ALG_LIVE to 7300, ALG_USER to 7400 and ALG_MOGUV_MSD_STANDARD to 7102.
        switch(mode){
            case MORETV:
                ALG_MOGUV_MSD = 8100;
                ALG_MOGUV_CDN = 8201;
                ALG_LIVE = 8300;
                ALG_USER = 8400;
                ALG_MOGUV_MSD_STANDARD = 8102;
                break;
            case HELIOS:
                ALG_MOGUV_MSD = 9100;
                ALG_MOGUV_CDN = 9201;
                ALG_LIVE = 9300;
                ALG_USER = 9400;
                ALG_MOGUV_MSD_STANDARD = 9102;
                ALG_HELIOS_PAY = 9602;
                break;
            case METIS:
                ALG_MOGUV_MSD = 7100;
                ALG_MOGUV_CDN = 7201;
                ALG_LIVE = 7300;
                ALG_USER = 7400;
                ALG_MOGUV_MSD_STANDARD = 7102;
                break;
            case EAGLE:
                ALG_MOGUV_MSD = 6100;
                ALG_MOGUV_CDN = 6201;
                ALG_LIVE = 6300;
                ALG_USER = 6400;
                ALG_MOGUV_MSD_STANDARD = 6102;
                break;
            case SNAIL:
                ALG_MOGUV_MSD = 5100;
                ALG_MOGUV_CDN = 5201;
                ALG_LIVE = 5300;
                ALG_USER = 5400;
                ALG_MOGUV_MSD_STANDARD = 5102;
                break;
            default:
                break;
        }
        // The IDs are set and the Context is stored before native Init runs, and Init's result is
        // returned unchanged.
        SetContext(context);
        return Init(context, mode);
    }

    /*
     * 获取Mac地址
     */
    public String getMacAddress() {
        String macSerial = null;
        try {
            // wlan0 is tried first; eth0 is read only when wlan0 is absent or yields no bytes.
            if (new File("sys/class/net/wlan0/address").exists()) {
                FileInputStream wlanInput = new FileInputStream(
                        "sys/class/net/wlan0/address");
                byte[] wlanBuffer = new byte[8 * 1024];
                int wlanByteCount = wlanInput.read(wlanBuffer);

                if (wlanByteCount > 0) {
                    macSerial = new String(wlanBuffer, 0, wlanByteCount, "utf-8");
                }
            }

            if (macSerial == null || macSerial.length() == 0) {
                // If the eth0 file is missing, the FileNotFoundException is caught below and the
                // method returns an empty string.
                FileInputStream ethInput = new FileInputStream(
                        "sys/class/net/eth0/address");
                byte[] ethBuffer = new byte[8 * 1024];
                int ethByteCount = ethInput.read(ethBuffer);
                if (ethByteCount > 0) {
                    macSerial = new String(ethBuffer, 0, ethByteCount, "utf-8");
                }
            }
            if (macSerial == null || macSerial.length() == 0) {
                return "";
            }

        } catch (Exception io) {
            Log.e(tag, "" + io.toString());
        }
        return macSerial == null ? "" : macSerial.trim();
    }

    /*
     * 获取android端UUID
     */
    public String getUUID() {
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Concatenating with an empty string turns a null result into the text null, so the
        // hashCode calls below never see null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The high 64 bits are the ANDROID_ID hash sign-extended to a long. The low 64 bits put
        // the device ID hash in the upper half and OR in the SIM serial hash, which, when
        // negative, is sign-extended and fills the upper half with ones.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uuid  = deviceUuid.toString();
        Log.d("debug","uuid="+uuid);
        return uuid;
    }

    /**
     * Writes each key/value pair in its own commit, and only when both key and value are non-null.
     * Returns 1 if every attempted commit succeeded or nothing was written, otherwise 0; for
     * example, key1 null and key2 committed gives 1.
     */
    static int ParamPut(String mark, String key1, String value1, String key2, String value2) {
        SharedPreferences preferences = ctx.getSharedPreferences(mark, Context.MODE_PRIVATE);
        Boolean ret1 = true;
        Boolean ret2 = true;
        if(key1 != null && value1 != null)
            ret1 = preferences.edit().putString(key1, value1).commit();
        if(key2 != null && value2 != null)
            ret2 = preferences.edit().putString(key2, value2).commit();
        return (ret1 && ret2) ? 1 : 0;
    }

    /**
     * Implemented in the library loaded above; the two AES methods are private and are reached
     * only through standardEncrypt and standardDecrypt.
     */
    public native int Init(Context context, int mode);
    public native String GetUrl(String url, int auth);
    public native String OfflineEncrypt(String data);
    public native String OfflineDecrypt(String data, String sep);
    public native String Sign(String data, String sep);
    private native String StandardAesEncrypt(String data, int algKey);
    private native String StandardAesDecrypt(String data, int algKey);
    public native void SetUserID(String userID);
    public native String Encrypt(String data);
    public native String Decrypt(String data);
}

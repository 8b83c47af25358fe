/*
 * Reports two device facts: a shared CpuInfo snapshot of the CPU ABIs and NEON support, built
 * lazily, and a battery-based device type sent through DeviceTypeListener. CpuInfo is filled once
 * in its constructor and cached in a static field by getInstance. For the device type, start
 * stores the context and listener and registers a receiver for battery changes. Every broadcast
 * reports the type again until stop unregisters the receiver, so stop must come after start.
 */
package com.dranorix.libupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceTypeUtil {

    public static class CpuInfo {

        public String abi;
        public String abi2;
        public boolean hasNeon;

        public CpuInfo() {
            abi = Build.CPU_ABI;
            if (Build.VERSION.SDK_INT >= 8) {
                try {
                    // CPU_ABI2 is read by reflection. Any failure, such as a missing field, leaves
                    // "none", and parseVersionInfo then tries that as a libs key.
                    abi2 = (String)Build.class.getDeclaredField("CPU_ABI2").get(null);
                } catch (final Exception ignored) {
                    abi2 = "none";
                }
            } else {
                abi2 = "none";
            }
            hasNeon = checkNeon();
        }

        /**
         * Returns true as soon as any line of /proc/cpuinfo contains the text neon, for example a
         * Features line. A read error is printed and the result stays false.
         */
        private boolean checkNeon() {
            boolean hasNeon = false;
            try {
                FileReader fr = new FileReader("/proc/cpuinfo");
                BufferedReader br = new BufferedReader(fr);
                String text = "";
                while ((text = br.readLine()) != null) {
                    if (text.contains("neon")) {
                        hasNeon = true;
                        break;
                    }
                }
                fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return hasNeon;
        }
    }


    public interface DeviceTypeListener{
        void onDeviceType(DevicesType devicesType);
    }

    public enum DevicesType{
        Type_Mobel,Type_Domestic;
    }

    private static final String TAG = "DeviceTypeUtil";
    private BroadcastReceiver receiver;
    private Context context;
    private DeviceTypeListener listener;
    private IntentFilter filter;
    private static CpuInfo instance = null;


    private static CpuInfo createCpuInfo() {
        instance = new CpuInfo();
        return instance;
    }

    /**
     * Synchronized so that callers racing on the first call build a single CpuInfo; every later
     * call returns that same object.
     */
    public static synchronized CpuInfo getInstance() {
        if (instance != null) {
            return instance;
        } else {
            return createCpuInfo();
        }
    }

    public void start(Context context,DeviceTypeListener listener){
        this.listener = listener;
        this.context = context;
        registerReceiver();
    }

    public void stop(){
        // Fails if start was never called, because context and receiver are still null.
        context.unregisterReceiver(receiver);
        listener = null;
    }



    private void registerReceiver(){
        // a known battery status means a mobile device, anything else a domestic one
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing status extra gives -1, which falls to the default branch just like an
                // unknown status.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_FULL:
                        if (listener != null){
                            listener.onDeviceType(DevicesType.Type_Mobel);
                        }
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        if (listener != null){
                            listener.onDeviceType(DevicesType.Type_Mobel);
                        }
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        if (listener != null){
                            listener.onDeviceType(DevicesType.Type_Mobel);
                        }
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        if (listener != null){
                            listener.onDeviceType(DevicesType.Type_Mobel);
                        }
                        break;
                    default:
                        if (listener != null){
                            listener.onDeviceType(DevicesType.Type_Domestic);
                        }
                        break;
                }
            }
        };

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver usually gets the current
        // state right after registering, not only on the next change.
        filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(receiver, filter);
    }

}

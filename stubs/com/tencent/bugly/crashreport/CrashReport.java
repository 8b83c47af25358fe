// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport). A plain stand-in:
// no crash is collected or uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    /**
     * The key and value are dropped here; Bugly attaches such data to later crash reports.
     */
    public static void putUserData(Context context, String key, String value) {
    }
}

/*
 * Holds one Context in a static field for the whole process. init must run before any other call
 * here or in the utils that use it, because getContext throws until then. The version name,
 * version code and manifest meta-data are read through the package manager for this context's own
 * package, and each falls back to a fixed value when the lookup fails.
 */
package com.zenrevo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppContext {
    private static Context context;

    private AppContext() {
    }

    /**
     * The Context passed in is kept for the life of the process; a later call replaces it.
     */
    public static void init(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("need init context first!");
        }
        return context;
    }

    public static String getVersionName() {
        Context context = getContext();
        // "0.0.0" is returned if the package lookup fails.
        String currentVersionName = "0.0.0";
        PackageManager packageMgr = context.getPackageManager();
        try {
            PackageInfo info = packageMgr.getPackageInfo(context.getPackageName(), 0);
            currentVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionName;
    }

    public static int getVersionCode() {
        Context context = getContext();
        // -1 is returned on any exception during the lookup.
        int versionCode = -1;
        PackageManager packageMgr = context.getPackageManager();
        try {
            PackageInfo info = packageMgr.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static Bundle getMetaData() {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        // Stays null when the lookup fails or the manifest declares no meta-data.
        Bundle metaData = null;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

}

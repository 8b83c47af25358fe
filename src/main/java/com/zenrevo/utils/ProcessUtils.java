/*
 * Reads ActivityManager's list of running processes for the calling app. It finds the current
 * process name by pid, tells whether this is the main process, classes the package-named process
 * as foreground or background by importance, and reads its flags by reflection. restartApp starts
 * the launcher activity and then kills the current process. Lookups that need the package-named
 * process throw AppProcessInfoException when it is not in the list.
 */
package com.zenrevo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.List;

public class ProcessUtils {

    private ProcessUtils() {
    }

    public static boolean isMainProcess(Context context) {
        // A secondary process is named like "pkg:remote" and gives false, and so does a null name
        // when no entry matches the pid.
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {
        String currentProcName;
        List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            if (appProcess.pid == android.os.Process.myPid()) {
                currentProcName = appProcess.processName;
                return currentProcName;
            }
        }
        currentProcName = null;
        return currentProcName;
    }

    /**
     * Only FOREGROUND and VISIBLE importance count as foreground; any other importance, such as
     * SERVICE, counts as background.
     */
    public static synchronized boolean isBackground(Context ctx) throws AppProcessInfoException {
        boolean background = true;
        ActivityManager.RunningAppProcessInfo processInfo = getAppProcessInfo(ctx);
        switch (processInfo.importance) {
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND: // 前台
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE: // 可见(前台不可见)
                background = false;
                break;
        }
        return background;
    }

    public static ActivityManager.RunningAppProcessInfo getAppProcessInfo(Context ctx) throws AppProcessInfoException {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The match is by package name, so a call from a secondary process still reports the
            // main process's entry.
            if (process.processName.equals(ctx.getPackageName())) {
                return process;
            }
        }
        throw new AppProcessInfoException();
    }

    public static boolean isForeground(Context ctx) throws AppProcessInfoException {
        return !isBackground(ctx);
    }

    public static boolean hasFlagActivities(Context ctx) throws IllegalAccessException, NoSuchFieldException, AppProcessInfoException {
        ActivityManager.RunningAppProcessInfo processInfo = getAppProcessInfo(ctx);
        Field flagsField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("flags");
        Field flagHasActivites = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("FLAG_HAS_ACTIVITIES");
        // ANDs the process flags with FLAG_HAS_ACTIVITIES, both read by reflection;
        // NoSuchFieldException is thrown where either field is missing.
        return (flagsField.getInt(processInfo) & flagHasActivites.getInt(processInfo)) != 0;
    }

    public static void restartApp(Context ctx) {
        Intent intent = ctx.getPackageManager()
                .getLaunchIntentForPackage(ctx.getPackageName());
        // NEW_TASK lets the launch start from a non-activity context, and CLEAR_TOP drops
        // activities above the launcher one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launch is requested before the process kills itself, so no code after this call
        // runs.
        ctx.startActivity(intent);
        /* 杀死该应用进程 */
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * A checked exception thrown when the package-named process is missing from the running list.
     */
    public static class AppProcessInfoException extends Exception {

        AppProcessInfoException() {
            super("cant not get app progress info");
        }
    }
}

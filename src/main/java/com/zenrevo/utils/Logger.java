package com.zenrevo.utils;

import android.util.Log;

public class Logger {
    private static final String TAG="LogUtil";

    /**
     * log and d both end in the empty debug-level method, so no debug message reaches logcat. The
     * other levels default to the tag "LogUtil".
     */
    public static void log(String msg){
        d(TAG,msg);
    }

    // debug 日志不输出
    public static void d(String tag,String msg){
    }

    public static void verbose(String msg){
        verbose(TAG,msg);
    }

    public static void verbose(String tag,String msg){
        Log.v(tag, msg);
    }

    public static void error(String msg){
        error(TAG,msg);
    }

    public static void error(String tag,String msg){
        Log.e(tag, msg);
    }

    public static void info(String msg){
        info(TAG,msg);
    }

    public static void info(String tag,String msg){
        Log.i(tag,msg);
    }

    public static void warn(String msg){
        warn(TAG,msg);
    }

    public static void warn(String tag,String msg){
        Log.w(tag,msg);
    }
}

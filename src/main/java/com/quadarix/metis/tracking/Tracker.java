/*
 * Front end for tracking logs. The log and trackEvent methods build a map of logType, an optional
 * event and extra pairs, then pass it to LogUploader. Page methods keep one PageTimer per display
 * name in a static map: enterPage creates it and logs duration 0, pausePage and resumePage move
 * it, and leavePage stops it, removes it and logs the time on the page in whole seconds. init must
 * run first so the common fields exist.
 */
package com.quadarix.metis.tracking;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 传递给服务器的关键字：
 * 1.logType： 必须
 * 2.event： 选填
 */
public class Tracker {

    private final static String TAG = "Tracker";

    /**
     * Keyed by display name. An entry exists only between enterPage and a successful leavePage.
     * Not synchronized.
     */
    private static HashMap<String, PageTimer> pageTimers = new HashMap<String, PageTimer>();

    public static void init(String promotionChannel, String apkSeries) {
        LogParams.init(promotionChannel, apkSeries);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 基础发送日志函数
    ///////////////////////////////////////////////////////////////////////////
    public static void sendLog(String logType, String event, Map mapData)
    {
        //组装
        Map map = new HashMap<String, String>();
        // logType goes in first, so a "logType" key inside mapData replaces it.
        map.put("logType", logType);

        // A null or empty event leaves the "event" key out of the log.
        if (!TextUtils.isEmpty(event)) {
            map.put("event", event);
        }
        if (mapData != null) {
            map.putAll(mapData);
        }
        LogUploader.upload(map);
    }

    /**
     * 单个事件，无附加属性
     * @param logType
     */
    public static void logSimple(String logType)
    {
        sendLog(logType, null, null);
    }

    /**
     * 带event字段的日志
     * @param logType
     * @param event
     */
    public static void logEvent(String logType, String event)
    {
        sendLog(logType, event, null);
    }

    /**
     * 某个事件的多个附加属性，使用两个等长数组
     *
     * @param logType
     * @param mapKeys
     * @param mapValues
     */
    public static void trackEvent(String logType, String event, String[] mapKeys, String[] mapValues)
    {
        Map map = new HashMap();

        // If either array is null, both are ignored and the log is sent with no extra pairs.
        if (mapKeys != null && mapValues != null) {
            //安全检查
            if (mapKeys.length != mapValues.length) {
                // Mismatched lengths drop the whole log, not just the extra pairs.
                Log.e(TAG, "mapKeys' length must be the same as mapValues'");
                return;
            }
            for (int i = 0; i < mapKeys.length; i++) {
                // Repeated keys keep the value of their last occurrence.
                map.put(mapKeys[i], mapValues[i]);
            }
        }
        //发送
        sendLog(logType, event, map);
    }

    /**
     * 有多个附加属性的事件日志
     * @param logType
     * @param mapProperty
     */
    public static void logWithParams(String logType, Map mapProperty)
    {
        sendLog(logType, null, mapProperty);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 页面log，对timer实现抽象
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 进入页面，逻辑上需要使用displayName唯一标识
     */
    public static void enterPage(@NonNull String displayName, @NonNull String logType, @NonNull String event)
    {
        enterPage(displayName, logType, event, null, null);
    }

    public static void enterPage(@NonNull String displayName, @NonNull String logType, @NonNull String event, String[] mapKeys, String[] mapValues)
    {
        // A second enter for a name already tracked is logged and ignored, so the first timer
        // keeps running.
        if (pageTimers.containsKey(displayName)) {
            Log.e(TAG, "already enter page " + displayName);
            return;
        }

        //进入时，创建计时器
        PageTimer timer = new PageTimer(displayName);
        // Resets the start time to now; the constructor has already set it once.
        timer.restart();
        pageTimers.put(displayName, timer);

        //组装日志，并发送
        Map mapData = new HashMap<String, String>();
        // Enter logs always report duration "0" unless an extra pair named "duration" overrides
        // it.
        mapData.put("duration", "0");
        if (mapKeys != null && mapValues != null) {
            //安全检查
            if (mapKeys.length != mapValues.length) {
                Log.e(TAG, "mapKeys' length must be the same as mapValues'");
                // The timer is already stored at this point, so the page still counts as entered
                // even though no enter log is sent.
                return;
            }
            for (int i = 0; i < mapKeys.length; i++) {
                mapData.put(mapKeys[i], mapValues[i]);
            }
        }

        sendLog(logType, event, mapData);
    }

    public static void pausePage(@NonNull String displayName)
    {
        PageTimer timer = pageTimers.get(displayName);
        // Pausing or resuming a name that was never entered only writes an error log.
        if (timer == null) {
            Log.e(TAG, "never enter page " + displayName);
            return;
        }

        timer.pause();
    }

    /**
     * 重新进入页面
     */
    public static void resumePage(@NonNull String displayName)
    {
        PageTimer timer = pageTimers.get(displayName);
        if (timer == null) {
            Log.e(TAG, "never enter page " + displayName);
            return;
        }

        timer.resume();
    }

    /**
     * 离开页面
     */
    public static void leavePage(@NonNull String displayName, @NonNull String logType, @NonNull String event)
    {
        leavePage(displayName, logType, event, null, null);
    }

    public static void leavePage(@NonNull String displayName, @NonNull String logType, @NonNull String event, String[] mapKeys, String[] mapValues)
    {
        PageTimer timer = pageTimers.get(displayName);
        if (timer == null) {
            Log.e(TAG, "never enter page " + displayName);
            return;
        }

        // stop first closes any open pause, so time spent paused is never counted.
        timer.stop();
        long duration = timer.getTotalDuration();
        // Removing the entry lets the same name be entered again.
        pageTimers.remove(displayName);

        //组装日志，并发送
        Map mapData = new HashMap<String, String>();
        // Integer division truncates milliseconds to seconds, so 7999 ms is logged as "7".
        mapData.put("duration", String.valueOf(duration/1000));
        if (mapKeys != null && mapValues != null) {
            //安全检查
            if (mapKeys.length != mapValues.length) {
                Log.e(TAG, "mapKeys' length must be the same as mapValues'");
                // The timer is already removed here, so a length mismatch loses both the leave log
                // and its duration.
                return;
            }
            for (int i = 0; i < mapKeys.length; i++) {
                mapData.put(mapKeys[i], mapValues[i]);
            }
        }

        sendLog(logType, event, mapData);
    }
}

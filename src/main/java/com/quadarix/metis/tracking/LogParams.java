/*
 * Holds the fields added to every tracking log. init fills a static map once with user, channel,
 * device and version values. addCommonParams then stamps the upload time and merges that map into
 * each caller's map. If init has not run, only uploadTime is added.
 */
package com.quadarix.metis.tracking;

import android.os.Build;
import android.support.annotation.NonNull;

import com.zenrevo.utils.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LogParams {
    private static String promotionChannel = null;
    private static String apkSeries = null;
    /**
     * A shared static map that is not synchronized; addCommonParams writes uploadTime into it on
     * every call.
     */
    private static Map<String, String> commonParams = new HashMap<String, String>();

    static void init(String promotionChannel, String apkSeries) {
        LogParams.promotionChannel = promotionChannel;
        LogParams.apkSeries = apkSeries;
        commonParams.put("userId", DeviceInfo.getUserId());
        commonParams.put("promotionChannel", LogParams.promotionChannel);
        commonParams.put("productModel", Build.MODEL);
        commonParams.put("apkSeries", LogParams.apkSeries);
        commonParams.put("sysPlatform", "Android");
        commonParams.put("sysVersion", Build.VERSION.SDK);
        commonParams.put("logVersion", "01");
    }

    private static String currentTimestamp() {
        // Formats the current time as yyyyMMddHHmmss, fourteen digits with no separators, in the
        // device's default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.PRC);
        String str = f.format(new Date());
        return str;
    }

    public static Map addCommonParams(@NonNull Map<String, String> mapData)
    {
        //记录时间戳
        commonParams.put("uploadTime", currentTimestamp());
        // Common values overwrite caller keys of the same name. The caller's map is changed in
        // place and returned.
        mapData.putAll(commonParams);
        return mapData;
    }
}

// Stand-in for Umeng analytics 5.x's AnalyticsConfig (com.umeng.analytics). A plain stand-in:
// the channel is only kept, nothing is uploaded.
package com.umeng.analytics;

public class AnalyticsConfig {

    private static String channel;

    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }
}

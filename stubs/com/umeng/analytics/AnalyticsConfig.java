// Stand-in for Umeng analytics 5.x's AnalyticsConfig (com.umeng.analytics). A plain stand-in:
// nothing is counted or uploaded, so the channel is not used.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setChannel(String channel) {
    }
}

// Stand-in for Umeng social's PlatformConfig (com.umeng.socialize). A plain stand-in: no
// platform keys are used, as no sign-in is offered.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}

package com.quadarix.activity;

/**
 * App常量
 */
public final class AppConstants {
    /**
     * Android权限
     */
    public static final class Permissions {
        /**
         * JPush消息权限
         */
        public static final String jpushMessagePermission = "com.quadarix.metis.permission.JPUSH_MESSAGE";
    }
}

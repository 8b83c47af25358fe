// Stand-in for JPush 2.x's BasicPushNotificationBuilder (cn.jpush.android.api): how pushed
// notifications look. A plain stand-in, as no push arrives.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}

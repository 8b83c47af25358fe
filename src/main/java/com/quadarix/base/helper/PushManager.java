/*
 * Wraps the push SDK's on/off state, keeping it in the static enabled flag and in the push
 * SharedPreferences file. init must run first: it reads the saved state, which defaults to
 * enabled, and initialises the SDK. It then installs the default notification builder and stops
 * push if the state was saved as off.
 */
package com.quadarix.base.helper;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.quadarix.metis.R;
import com.zenrevo.utils.AppContext;

public class PushManager {

  /**
   * Mirrors the saved preference only after init or setEnabled has run; before that it reads
   * false.
   */
  private static boolean enabled = false;
  private static String PUSH_STATE_KEY = "push_state";

  public static void init(Context context) {
    SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);

    // 默认为启用
    enabled = sp.getBoolean(PUSH_STATE_KEY, true);

    JPushInterface.init(context);
    JPushInterface.setDebugMode(false);
    configureNotification();

    // Only the disabled case is acted on, because a freshly initialised SDK is left running;
    // setEnabled also rewrites the same false value.
    if (!enabled) {
      setEnabled(context,false);
    }
  }

  private static void configureNotification() {
    BasicPushNotificationBuilder builder =
        new BasicPushNotificationBuilder(AppContext.getContext());
    builder.statusBarDrawable = R.drawable.notification_icon;
    builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
    builder.notificationDefaults = 8;
    JPushInterface.setDefaultPushNotificationBuilder(builder);
  }

  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Saves asynchronously with apply, then resumes or stops the SDK to match the new value.
   */
  public static void setEnabled(Context context, boolean value) {
    enabled = value;
    SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);

    sp.edit().putBoolean(PUSH_STATE_KEY, enabled).apply();
    if (enabled) {
      JPushInterface.resumePush(context);
    } else {
      JPushInterface.stopPush(context);
    }
  }
}

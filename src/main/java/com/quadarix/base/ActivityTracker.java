/*
 * Tracks an app session across activities: the callbacks object from getLifecycleCallbacks must be
 * registered with the Application. From then on it counts created minus destroyed activities and
 * stamps the session start on the first start. When the count returns to zero it reports the
 * elapsed time through onSessionEnded. It also resolves the package's launcher activity once and
 * calls onLauncherCreated whenever an activity of that class is created. Subclasses override the
 * empty protected hooks to act on these events.
 */
package com.quadarix.base;

import android.app.Activity;
import android.app.Application;
import android.app.LauncherActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public abstract class ActivityTracker {
  private long   sessionStartTime = -1; //没有activity存在的时候设为无效值-1
  private String launcherClassName;

  /**
   * Net count of live activities, raised on create and lowered on destroy, so it reaches zero only
   * after the last one is destroyed.
   */
  private volatile int activityCount;

  private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      activityCount++;
      // Compares full class names, so an activity-alias launcher is matched through the target
      // class resolved in getLauncherClassName.
      if (activity.getClass().getName().equals(getLauncherClassName(activity))) {
        onLauncherCreated();
      }
    }

    @Override public void onActivityStarted(Activity activity) {
      // Only the first start after a reset sets the time, so later starts within the same session
      // keep the original start.
      if (sessionStartTime < 0) {
        sessionStartTime = System.currentTimeMillis();
      }
    }

    @Override public final void onActivityResumed(Activity activity) {}

    @Override public final void onActivityStopped(Activity activity) {}

    @Override public void onActivityPaused(Activity activity) {}

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override public void onActivityDestroyed(Activity activity) {
      activityCount--;
      // Example: a start stamped at 1000 ms and the last activity destroyed at 61000 ms gives a
      // duration of 60000 ms; resetting to -1 lets the next start open a new session.
      if (activityCount == 0) {
        long sessionEndTime = System.currentTimeMillis();
        long sessionDuration = sessionEndTime - sessionStartTime;
        onSessionEnded(sessionDuration);
        sessionStartTime = -1;
      }
    }

    public String getLauncherClassName(Context context) {
      // Computed once and cached; any failure below, such as a package with no launch intent, is
      // printed and leaves the fallback class name in place.
      if (launcherClassName == null) {
        try {
          PackageManager pm = context.getPackageManager();

          Intent resolveIntent = pm.getLaunchIntentForPackage(context.getPackageName());
          ComponentName componentName = resolveIntent.getComponent();
          launcherClassName = componentName.getClassName();
          //下面这段代码是为了防止Activity Alias导致统计不到启动activity
          ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_INTENT_FILTERS);
          if (activityInfo.targetActivity != null) {
            launcherClassName = activityInfo.targetActivity;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (launcherClassName == null) {
          launcherClassName = LauncherActivity.class.getName();
        }
      }
      return launcherClassName;
    }
  };

  public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
    return lifecycleCallbacks;
  }

  /** 启动器创建 */
  protected void onLauncherCreated() {

  }

  protected void onActivityEnter(Activity activity, long timestamp) {
  }

  protected void onActivityLeave(Activity activity, long timestamp) {
  }

  protected void onSessionEnded(long duration) {

  }
}

// Stand-in for Umeng analytics 5.x's MobclickAgent (com.umeng.analytics). A plain stand-in:
// nothing is counted or uploaded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

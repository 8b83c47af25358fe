/*
 * Switches an Activity between landscape with the system bars hidden and portrait with them shown,
 * driven by onFullscreenChanged. The landscape flag is shared with the decor view's visibility
 * listener, which re-applies landscape mode after a delay whenever the bars reappear. setPortrait
 * clears the flag and cancels any such pending task.
 */
package com.quadarix.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.view.View;

public class FullscreenHelper implements FullscreenSupport.FullscreenListener {

    private Activity activity;
    private Handler handler;
    private boolean landscape;

    public FullscreenHelper(Activity activity) {
        // Handler() binds to the current thread's Looper, so the helper must be built on a Looper
        // thread such as the main thread.
        handler = new Handler();
        this.activity = activity;
        activity.getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(this::onUiVisibilityChanged);
    }

    /**
     * Any change that leaves the fullscreen flag clear while in landscape schedules a return to
     * landscape fullscreen.
     */
    private void onUiVisibilityChanged(int visibility) {
        boolean fullScreen = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

        // When the bars are revealed, 1500 ms later setLandscape hides them again, for as long as
        // landscape stays true.
        if (!fullScreen && landscape) {
            // re-apply landscape fullscreen shortly after the system bars show up
            handler.postDelayed(this::setLandscape, 1500L);
        }
    }

    @Override
    public void onFullscreenChanged(boolean isFullScreen) {
        if (isFullScreen) {
            setLandscape();

        } else {
            setPortrait();
        }
    }

    public void setLandscape() {

        landscape = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        applyImmersiveFlags();
    }

    public void setPortrait() {
        landscape = false;
        // Drops pending re-applies so a queued setLandscape cannot turn the screen back after
        // leaving fullscreen.
        handler.removeCallbacksAndMessages(null);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        clearImmersiveFlags();
    }

    private void applyImmersiveFlags() {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // Above 15 means API 16 and up; below that only navigation is hidden. IMMERSIVE needs API
        // 19, hence above 18.
        if (Build.VERSION.SDK_INT > 15) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT > 18) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    private void clearImmersiveFlags() {
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
    }
}

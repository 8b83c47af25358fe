/*
 * A ProgressBar that waits MIN_DELAY_MS before appearing and stays visible for at least
 * MIN_SHOW_TIME_MS once shown. setVisibility is routed into show and hide, and posted runnables do
 * the real change through setVisibilityDirect. startedCount balances nested show and hide calls.
 * Pending callbacks are dropped on attach and on detach.
 */
package com.quadarix.component.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ContentLoadingProgressWheel extends ProgressBar {

    private static final int MIN_SHOW_TIME_MS = 500; // The minimum amount of time to show the progress wheel
    private static final int MIN_DELAY_MS = 500; // The minimum amount of time between the show request and display

    /**
     * -1 means not yet displayed; showRunnable sets it to the moment the wheel became visible.
     */
    private long startTime = -1;

    private boolean dismissed;
    private boolean postedShow;
    private boolean postedHide;
    /**
     * Incremented by show and decremented by hide; the wheel is only hidden once this reaches zero
     * or below.
     */
    private int startedCount;

    public ContentLoadingProgressWheel(Context context) {
        super(context);
    }

    public ContentLoadingProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        cancelPendingCallbacks();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelPendingCallbacks();
    }

    /**
     * Dropping both runnables stops a show or hide queued before attach or detach from firing
     * afterwards.
     */
    private void cancelPendingCallbacks() {
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Changes visibility at once, without the delay and minimum-time rules.
     */
    public void setVisibilityDirect(int visibility) {
        super.setVisibility(visibility);
    }

    public void hide() {
        --startedCount;
        if (startedCount <= 0) {
            // Setting dismissed stops a show that is still waiting from displaying anything.
            dismissed = true;
            removeCallbacks(showRunnable);
            postedShow = false;
        }
        final long diff = System.currentTimeMillis() - startTime;
        // Example: shown at 1000 ms and hidden at 1200 ms gives a diff of 200, below 500, so the
        // hide is posted 300 ms later. While other show calls are still open, a deferred hide is
        // posted too, and it checks the count again when it runs.
        if (diff < MIN_SHOW_TIME_MS && startTime != -1 || startedCount > 0) {
            // The progress spinner has not been shown long enough, schedule a
            // delayed 'hide' call into the future
            if (!postedHide) {
                postDelayed(hideRunnable, MIN_SHOW_TIME_MS - diff);
                postedHide = true;
            }
        } else {
            setVisibilityDirect(GONE);
        }
    }

    public void show() {
        // Reset the start time to wait another MIN_SHOW_TIME_MS from now.
        startTime = -1;
        dismissed = false;
        ++startedCount;
        // A new show cancels any hide that is still pending.
        removeCallbacks(hideRunnable);
        postedHide = false;
        // Only one show is queued, so repeated show calls within the delay do not restart it.
        if (!postedShow) {
            postDelayed(showRunnable, MIN_DELAY_MS);
            postedShow = true;
        }
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            postedHide = false;
            startTime = -1;
            // The count is checked again at run time, so a show issued in the meantime keeps the
            // wheel visible.
            if (startedCount <= 0) {
                setVisibilityDirect(GONE);
            }
        }
    };

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            postedShow = false;
            // If hide ran before the delay ended, the wheel is never displayed.
            if (!dismissed) {
                startTime = System.currentTimeMillis();
                setVisibilityDirect(VISIBLE);
            }
        }
    };
}

/*
 * show fills in the texts, fades the overlay in from its current alpha, flips the index row, and
 * then arms one delayed hide on the main-thread handler. hide fades the overlay to transparent,
 * and at the end of the fade it goes GONE only if no show came in between. The keepVisible flag
 * carries that fact between the two: show sets it, while hide and each fade end clear it. The
 * views and the two colours are filled by the binding in onFinishInflate, so show must not run
 * before inflation finishes.
 */
package com.quadarix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Finder;

/**
 * Toast-like overlay of the article pager: on each page it flips in the article's place within its
 * day ("2" over "/5") and the publish date, and fades out after a short delay. Its views are its
 * children in the layout.
 */
public class DateFlipToast extends FrameLayout {

    /**
     * Milliseconds from the latest show to the start of the fade-out; with the 250 ms fade an idle
     * toast is gone about 1250 ms after show.
     */
    private static final int DISPLAY_DURATION = 1000;
    private static final int ANIM_DURATION = 250;

    LinearLayout mLayout;
    LinearLayout mLayoutIndex;
    TextView mIndexTextView;
    TextView mIndexTextViewLine;
    TextView mDateTextView;
    /**
     * Text colours filled by the binding; colorWhite54 dims the "/count" part next to the index.
     */
    int colorWhite;
    int colorWhite54;

    private boolean keepVisible = false;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public DateFlipToast(Context context) {
        super(context);
    }

    public DateFlipToast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateFlipToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        new DateFlipToastBinding<>(this, Finder.VIEW, this, getResources(), getContext().getTheme());
    }

    /**
     * @param index       the article's place among the day's articles, from 1
     * @param count       how many articles that day has
     * @param publishDate shown under the index
     */
    public void show(int index, int count, String publishDate) {
        keepVisible = true;
        mIndexTextView.setTextColor(colorWhite);
        mIndexTextView.setText(String.valueOf(index));
        mIndexTextViewLine.setTextColor(colorWhite54);
        mIndexTextViewLine.setText("/" + count);
        mDateTextView.setText(publishDate);
        setVisibility(View.VISIBLE);
        // Starting from the current alpha lets a show during a fade-out turn it back smoothly
        // instead of jumping.
        ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1f).setDuration(ANIM_DURATION).start();
        // The index flips over its horizontal axis as it changes.
        ObjectAnimator.ofFloat(mLayoutIndex, "rotationX", 90f, 0f).setDuration(ANIM_DURATION).start();
        // A new show restarts the hide timer.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, DISPLAY_DURATION);
    }

    public void hide() {
        // Always fades from fully opaque, even if the toast is already partly faded.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Stays visible when show() came during the fade-out.
                if (!keepVisible) {
                    setVisibility(View.GONE);
                }
                // Reset after each fade so the next hide starts from a clean state.
                keepVisible = false;
            }
        });
        // Cleared before the fade starts, so only a show during the 250 ms fade can keep the toast
        // visible.
        keepVisible = false;
        animator.setDuration(ANIM_DURATION).start();
    }
}

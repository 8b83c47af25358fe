/*
 * Draws up to three filled circles that grow from the center and fade, driven by one ValueAnimator
 * per ripple. The animator's updates store progress and invalidate, and onDraw paints from
 * progress only while the animator field is set. The end listener clears that field and reports
 * onRippleStopped. A restart or a detach strips the old animator's listeners before cancelling it.
 */
package com.quadarix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quadarix.metis.R;

/**
 * Radar-like search animation: circles grow from the view's center and fade as they spread. A
 * ripple runs for RIPPLE_DURATION_MS and then stops by itself, unless stopRipple ends it sooner.
 */
public class RippleView extends View {

    public interface RippleStateListener {
        void onRippleStarted();

        void onRippleStopped();
    }

    private static final long RIPPLE_DURATION_MS = 5000;
    private static final long WAVE_DURATION_MS = 2000;
    private static final int WAVE_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private RippleStateListener listener;
    private float progress;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.blue));
    }

    public void setRippleStateListener(RippleStateListener listener) {
        this.listener = listener;
    }

    /**
     * Restarts the ripple when one is running.
     */
    public void startRipple() {
        // Listeners go first because cancel also runs onAnimationEnd, which would null the field
        // and report onRippleStopped for a ripple that is only being restarted.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // Progress counts wave lifetimes: 5000 / 2000 gives a range of 0 to 2.5, so each whole
        // unit of progress is one wave's 2000 ms cycle.
        animator = ValueAnimator.ofFloat(0f, RIPPLE_DURATION_MS / (float) WAVE_DURATION_MS);
        animator.setDuration(RIPPLE_DURATION_MS);
        // Linear timing keeps progress proportional to elapsed time, which the wave spacing in
        // onDraw relies on.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field is what makes onDraw paint nothing, so this invalidate leaves
                // the view empty.
                animator = null;
                invalidate();
                if (listener != null) {
                    listener.onRippleStopped();
                }
            }
        });
        animator.start();
        if (listener != null) {
            listener.onRippleStarted();
        }
    }

    /**
     * Ends a running ripple at once; the listener hears onRippleStopped. Does nothing when idle.
     */
    public void stopRipple() {
        if (animator != null) {
            // end jumps to the last value and runs onAnimationEnd, which clears animator and
            // notifies the listener.
            animator.end();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // With the listeners removed first, a detached view reports no onRippleStopped.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        // Waves start one after another, evenly spaced within a wave's lifetime.
        for (int i = 0; i < WAVE_COUNT; i++) {
            // Example at 1000 ms, where progress is about 0.5: wave 0 has age 0.5 and is drawn at
            // half of maxRadius with alpha about 51; wave 1 has age about 0.17; wave 2 has a
            // negative age and is skipped.
            float age = progress - i / (float) WAVE_COUNT;
            if (age < 0) {
                continue;
            }
            float fraction = age % 1f;
            // (1 - fraction) * 0.4 takes alpha from 102 when a wave starts down to 0 at full
            // radius.
            paint.setAlpha((int) (255 * (1 - fraction) * 0.4f));
            canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
        }
    }
}
